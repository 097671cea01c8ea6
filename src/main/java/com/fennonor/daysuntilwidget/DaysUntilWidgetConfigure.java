/*
 * Configuration screen for one widget instance, opened for the id in its launch extras. onCreate
 * wires the views and fills them from saved WidgetProperties when a description exists. It shows
 * the date format only for the medium provider, and the background and text colour options only
 * for the stylish one, then preloads a cancelled result. The colour sliders keep mColor, the
 * exclusion dialog edits mExclude, and the calendar picker fills description and date through
 * onActivityResult. Save writes every field, redraws the widget through its provider's static
 * updateAppWidget and returns RESULT_OK with the same id.
 */
package com.fennonor.daysuntilwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennonor.daysuntilwidget.utils.DaysOfWeek;
import com.fennonor.daysuntilwidget.widgets.BrightnessSlider;
import com.fennonor.daysuntilwidget.widgets.ColorSlider;
import com.fennonor.daysuntilwidget.widgets.OnColorChangedListener;

import java.util.Calendar;
import java.util.Date;

/**
 * The configuration screen for the DaysUntil AppWidgets.
 */
public class DaysUntilWidgetConfigure extends Activity {
	public static final String TAG = "daysuntilwidget";

    /**
     * Stays invalid until read from the launching intent's extras; every save and result uses it.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Encoded excluded weekdays; code 0 excludes none, which the widget turns into an
     * IncludeAllDateRule.
     */
    final DaysOfWeek mExclude = new DaysOfWeek(0);
    
    private EditText mDescription;
    private CheckBox mCalendar;
    private DatePicker mDatePicker;
    private TextView mTitle;
    private BrightnessSlider mBrightnessSlider;
    private ColorSlider mColorSlider;
    /**
     * Colour written on save; set by both sliders, by loaded preferences and by the default red.
     */
    private int mColor;
    private TextView mExcluded;
	private Spinner mFormat;
	private TextView mFormatCaption;
	private CheckBox mHideBackground;
	private Spinner mTextColor;
		
    private AlertDialog alert;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

		setContentView(R.layout.configure);

        // color slider - changes gradient in title and current color for saving
		OnColorChangedListener listener = new OnColorChangedListener() {
			public void onColorChanged(View view, int newColor) {
				mTitle.setBackgroundDrawable(new HeaderDrawable(newColor, 0xFF, 9).getDrawable());
				mColor = newColor;
				// A new hue resets the brightness slider around it, so brightness is adjusted from
				// the last chosen colour.
				mBrightnessSlider.reload(mColor);
			}
		};
		// brightness slider - changes gradient in title and current color for saving
		OnColorChangedListener brightnesslistener = new OnColorChangedListener() {
			public void onColorChanged(View view, int newColor) {
				mTitle.setBackgroundDrawable(new HeaderDrawable(newColor, 0xFF, 9).getDrawable());
				// Brightness changes update only the title and mColor, leaving the hue slider
				// where it is.
				mColor = newColor;
			}
		};

        // initialize global variables
        mTitle = findViewById(R.id.title);
        mDatePicker = findViewById(R.id.datePicker);
        mDescription = findViewById(R.id.description);
        mCalendar = findViewById(R.id.usecalendar);
        mExcluded = findViewById(R.id.excluded);
        mColorSlider = findViewById(R.id.colorslider);
        mColorSlider.setOnColorChangedListener(listener);
        mBrightnessSlider = findViewById(R.id.brightnessslider);
        mBrightnessSlider.setOnColorChangedListener(brightnesslistener);
        mFormat = findViewById(R.id.format);
        mFormatCaption = findViewById(R.id.format_caption);
        mHideBackground = findViewById(R.id.hidebackground);
        mTextColor = findViewById(R.id.textcolor);
        
        // Spinner positions match the dateformats array that the widget indexes with the saved
        // format, so the saved position picks the same pattern there.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.dateformats, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFormat.setAdapter(adapter);
        
        // Default opaque red for a new widget, replaced below when saved preferences exist.
        mColor = Color.argb(0xFF, 0xFF, 0x00, 0x00);
		mTitle.setBackgroundDrawable(new HeaderDrawable(mColor, 0xFF, 9).getDrawable());

		// Find the widget id from the intent. 
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            
            // load shared preferences for this instance 
            WidgetProperties props = new WidgetProperties(this);
            props.loadPrefs(this, mAppWidgetId);
            // A saved description marks an already configured widget, so its stored values are
            // loaded into the views.
            if (props.getDescription() != null) {
            	Log.d(TAG, props.getDescription());
            	// fill edittext
            	mDescription.setText(props.getDescription());
            	// preselect date
            	mDatePicker.updateDate(props.getYear(), props.getMonth(), props.getDay());
            	// selected color
            	mTitle.setBackgroundDrawable(new HeaderDrawable(props.getColor(), 0xFF, 9).getDrawable());
            	mColor = props.getColor();
           		// use calendar
            	mCalendar.setChecked(props.isCalendar());
            	// exclude weekdays
            	mExclude.setCoded(props.getExclude());
            	mExcluded.setText(mExclude.toString(this, true));
            	// hide background
            	mHideBackground.setChecked(props.isBackgroundHidden());
            	// text color
            	mTextColor.setSelection(props.getTextColor());
            	// date format
            	if(mFormat != null) {
            		// Passing false selects without animating.
            		mFormat.setSelection(props.getFormat(), false);
            	}
            }
            
            // set result to CANCELED in case the user backs
            // out of the activity without selecting any values to update the widget
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // Preloading RESULT_CANCELED means backing out returns cancelled; for a freshly placed
            // widget the host then does not add it.
            setResult(RESULT_CANCELED, resultValue);
            
        } else {
            // If they gave us an intent without the appwidget id, just bail.
        	finish();
        	return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // The provider class of this id decides which optional controls appear; these checks
        // compare full class names.
        String providerName = appWidgetManager.getAppWidgetInfo(mAppWidgetId).provider.getClassName();
        
        // show date format only for Med* widget

        if (providerName.equals(MedDaysUntilWidget.class.getName())) {
        	mFormat.setVisibility(View.VISIBLE);
        	mFormatCaption.setVisibility(View.VISIBLE);
        } else {
        	mFormat.setVisibility(View.GONE);
        	mFormatCaption.setVisibility(View.GONE);
        }
        
        // handle StylishDaysUntilWidget
        
        if (providerName.equals(StylishDaysUntilWidget.class.getName())) {
            // The stylish provider alone shows the text colour label, spinner and hide-background
            // box, though their values are saved for every provider.
            findViewById(R.id.lbl_textcolor).setVisibility(View.VISIBLE);
        	mHideBackground.setVisibility(View.VISIBLE);
        	mTextColor.setVisibility(View.VISIBLE);
        } else {
        	findViewById(R.id.lbl_textcolor).setVisibility(View.GONE);
        	mHideBackground.setVisibility(View.GONE);
        	mTextColor.setVisibility(View.GONE);
        }

        findViewById(R.id.calendarButton).setOnClickListener(mOnClickListener);
        findViewById(R.id.excludeButton).setOnClickListener(mOnClickListener);
        findViewById(R.id.saveButton).setOnClickListener(mOnClickListener);
        findViewById(R.id.infoButton).setOnClickListener(mOnClickListener);

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the calendar picker is started for a result, so requestCode is not checked; any
    	// RESULT_OK is read as a picked event, and other codes change nothing.
    	switch(resultCode) {
    	case Activity.RESULT_OK:
    		mDescription.setText(data.getStringExtra("title"));
    		Calendar cal = Calendar.getInstance();
    		// The event's begin millis become a local date; Calendar.MONTH is zero-based like
    		// DatePicker, so it passes through unchanged.
    		cal.setTime(new Date(data.getLongExtra("begin",0)));
    		mDatePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    	}
    }
    
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Save, calendar, exclude and info buttons share this listener, dispatched on view id.
        public void onClick(View v) {

        	Context context = DaysUntilWidgetConfigure.this;

        	if (v.getId() == R.id.saveButton) {
            	// Save shared preferences for this instance
                WidgetProperties props = new WidgetProperties(context);
                props.setDescription(mDescription.getText().toString());
                props.setYear(mDatePicker.getYear());
                props.setMonth(mDatePicker.getMonth());
                props.setDay(mDatePicker.getDayOfMonth());
                props.setColor(mColor);
                props.setCalendar(mCalendar.isChecked());
                props.setExclude(mExclude.getCoded());
                props.setFormat(mFormat.getSelectedItemPosition());
                // Opacity is stored as 100 on every save; no control on this screen sets it.
                props.setOpacity(100);
                props.setBackgroundHidden(mHideBackground.isChecked());
                props.setTextColor(mTextColor.getSelectedItemPosition());
                // Preferences are written before the redraw, so the next onUpdate loads the same
                // values this update uses.
                props.savePrefs(context, mAppWidgetId);

                // It is the responsibility of the configuration activity to update the app widget
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                
                AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(mAppWidgetId);
                String providerName = info.provider.getClassName();
                
                // These are static calls, so each runs the updateAppWidget declared on or
                // inherited by that provider class; a provider matching none of them is not
                // redrawn here.
                if (providerName.equals(TinyDaysUntilWidget.class.getName())) {
                    TinyDaysUntilWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId, props);
                } else if (providerName.equals(MedDaysUntilWidget.class.getName())) {
                    MedDaysUntilWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId, props);
                } else if (providerName.equals(HugeDaysUntilWidget.class.getName())) {
                    HugeDaysUntilWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId, props);
                } else if (providerName.equals(StylishDaysUntilWidget.class.getName())) {
                    StylishDaysUntilWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId, props);
                }

                // Make sure we pass back the original appWidgetId
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // RESULT_OK with the original id tells the host that configuration finished.
                setResult(RESULT_OK, resultValue);
                finish();

            } else if (v.getId() == R.id.calendarButton) {

            	Intent intent = new Intent(DaysUntilWidgetConfigure.this, CalendarActivity.class);
                // Request code 101 is not checked when the result comes back.
                startActivityForResult(intent, 101);

            } else if (v.getId() == R.id.excludeButton) {

            	// building exclusion dialog
            	CharSequence[] items = {"Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sunday"};
            	
            	AlertDialog.Builder builder = new AlertDialog.Builder(context);
            	builder.setTitle("Exclude");
            	// Ticks change a copy; only ok applies it to mExclude, so cancel drops them.
            	final DaysOfWeek chosen = new DaysOfWeek(mExclude.getCoded());
            	// Initial ticks come from the committed exclusion, not from any earlier cancelled
            	// edits.
            	builder.setMultiChoiceItems(items, mExclude.getBooleanArray(), new DialogInterface.OnMultiChoiceClickListener() {
            	    public void onClick(DialogInterface dialog, int item, boolean b) {
            	    	chosen.set(item, b);
            	    }
            	});
            	builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int id) {
            			// handle ok here, fires after dialog dismisses
            			mExclude.setCoded(chosen.getCoded());
            			// The summary line is refreshed from the committed code.
            			mExcluded.setText(mExclude.toString(context, true));
            		}
            	});
            	builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int id) {
            			// Cancel only closes the dialog; chosen is discarded with it.
            			dialog.cancel();
            		}
            	});
    			alert = builder.create();
    			alert.show();

            } else if (v.getId() == R.id.infoButton) {
    			Intent aboutIntent = new Intent(DaysUntilWidgetConfigure.this, AboutActivity.class);
    			// Opens the about screen on top while this screen stays open.
    			startActivity(aboutIntent);
            }

        }
    };
    
}
