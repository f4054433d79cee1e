/*
 * Static factory methods that build Android dialogs: picture viewers, single-choice and
 * multi-choice lists, date and time pickers, and a bottom text-input bar. Each method inflates a
 * layout, wraps it in a `Dialog` with a style, and in most cases sizes the window from the
 * display. It then wires the buttons and list rows to a caller-supplied callback interface and
 * returns the dialog without showing it. Showing the dialog, and dismissing it where the callbacks
 * do not, is left to the caller. Some state is static and shared: the multi-select choices
 * (`selects`), the composed date and time strings (`dataStr`, `timeStr`) and a `Calendar` (`c`).
 * These are reset each time the matching factory runs, so two such dialogs open at once read and
 * write the same values.
 */
package com.dalrevex.cloud.ui.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.taltetor.common.image.zoonView.HackyViewPager;
import com.taltetor.common.image.zoonView.PhotoView;
import com.taltetor.common.ui.ToastTools;
import com.dalrevex.cloud.R;
import com.dalrevex.cloud.ui.PicListAdapter;
import com.dalrevex.cloud.ui.adapter.HistoryAdapter;
import com.dalrevex.cloud.ui.adapter.SelectMoreAdpater;
import com.dalrevex.cloud.ui.entity.SelectMoreNodes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DialogTools {

    /**
     * Full-screen preview of one image given as a URI string. Back cancels the dialog. Retake and
     * delete only forward to the callback and leave the dialog open.
     */
    public static Dialog createShowPicDialog(Context context, String picPath, final OnDoClickLister onDoClickLister) {
        View v = LayoutInflater.from(context).inflate(R.layout.act_showpic, null);
        final PhotoView pic = (PhotoView) v.findViewById(R.id.img_pic);
        ImageButton btn_back = (ImageButton) v.findViewById(R.id.btn_back);
        Button btn_reCamera = (Button) v.findViewById(R.id.btn_recamera);
        Button btn_delete = (Button) v.findViewById(R.id.btn_delete);
        final Dialog loadingDialog = new Dialog(context, R.style.Dialog_Fullscreen);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(v);
        pic.setImageURI(Uri.parse(picPath));
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        btn_reCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoClickLister.onReCamera();
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoClickLister.onDelete();
            }
        });
        return loadingDialog;

    }

    /**
     * Same preview layout with the retake and delete buttons hidden, so back is the only action.
     */
    public static Dialog showPicWithNoDo(Context context, String picPath) {
        View v = LayoutInflater.from(context).inflate(R.layout.act_showpic, null);
        final PhotoView pic = (PhotoView) v.findViewById(R.id.img_pic);
        ImageButton btn_back = (ImageButton) v.findViewById(R.id.btn_back);
        Button btn_reCamera = (Button) v.findViewById(R.id.btn_recamera);
        Button btn_delete = (Button) v.findViewById(R.id.btn_delete);
        btn_delete.setVisibility(View.GONE);
        btn_reCamera.setVisibility(View.GONE);
        final Dialog loadingDialog = new Dialog(context, R.style.Dialog_Fullscreen);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(v);
        pic.setImageURI(Uri.parse(picPath));
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        return loadingDialog;

    }

    /**
     * Paged full-screen viewer over in-memory bitmaps, opening at `position` (zero-based). The
     * title shows a one-based counter, for example position 0 of 5 pictures gives "1/5".
     */
    public static Dialog createShowPicDialog(Context context, final List<Bitmap> piclist, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.act_showpic_piclist, null);
        HackyViewPager viewpager = (HackyViewPager) v.findViewById(R.id.viewpager_pic);
        ImageButton btn_back = (ImageButton) v.findViewById(R.id.btn_back);
        final TextView tv_pic_list = (TextView) v.findViewById(R.id.title_pic_list);
        final Dialog loadingDialog = new Dialog(context, R.style.Dialog_Fullscreen);
        loadingDialog.setCancelable(true);
        tv_pic_list.setText(new StringBuilder(String
                .valueOf(position + 1)).append("/").append(piclist.size()).toString());
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        PicListAdapter adapter = new PicListAdapter(context, piclist);
        viewpager.setAdapter(adapter);
        // The starting page is set before the page listener is attached, so the initial counter
        // comes from the text set above.
        viewpager.setCurrentItem(position);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes: moving to page index 3 of 5 shows "4/5".
                tv_pic_list.setText(new StringBuilder(String
                        .valueOf(position + 1)).append("/").append(piclist.size()).toString());

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        loadingDialog.setContentView(v);
        return loadingDialog;
    }

    /**
     * `context` must be an `Activity` because of the cast used to get the window manager. Tapping
     * a row reports its index. The cancel icon reports `onClose`. Neither one dismisses the dialog
     * here.
     */
    public static Dialog createListDialog(Context context, String title, List list,
                                          final OnListItemClickListener onItemClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dlg_list_selectview, null);
        final Dialog dialog = new Dialog(context, R.style.DialogFloat);
        dialog.setContentView(layout);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // On a 1080×1920 display this gives an 864×1280 window (4/5 width, 2/3 height).
        lp.width = (display.getWidth()) * 4 / 5;
        lp.height = (display.getHeight()) * 2 / 3;

        dialog.getWindow().setAttributes(lp);

        TextView android_common_title = (TextView) layout.findViewById(R.id.list_select_title);
        ImageView btn_cancel = (ImageView) layout.findViewById(R.id.btn_cancel);
        android_common_title.setText(title);
        ListView listView = (ListView) layout.findViewById(R.id.list_select);
        final HistoryAdapter adapter = new HistoryAdapter(context, list, false, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                onItemClickListener.onItemClick(position);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClickListener.onClose();
            }
        });
        return dialog;
    }

    /**
     * 多选
     */
    public static List<String> selects;

    /**
     * Multi-choice list that allows at most three entries. Choices are recorded both in each
     * node's `ischoose` flag, which stays set in the caller's list, and by name in the static
     * `selects`. The confirm button delivers the chosen names.
     */
    public static Dialog createCheckListDialog(Context context, String title, final List<SelectMoreNodes> list,
                                               final OnListMoreSelectListener onListMoreSelectListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dlg_list_select_check_view, null);
        final Dialog dialog = new Dialog(context, R.style.DialogFloat);
        dialog.setContentView(layout);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (display.getWidth()) * 4 / 5;
        lp.height = (display.getHeight()) * 2 / 3;
        dialog.getWindow().setAttributes(lp);

        TextView android_common_title = (TextView) layout.findViewById(R.id.list_select_title);
        ImageView btn_cancel = (ImageView) layout.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) layout.findViewById(R.id.btn_sure);
        Button btn_close = (Button) layout.findViewById(R.id.btn_close);
        android_common_title.setText(title);
        ListView listView = (ListView) layout.findViewById(R.id.list_select);
        final SelectMoreAdpater adapter = new SelectMoreAdpater(context, list);
        adapter.setShowCheck(true);
        listView.setAdapter(adapter);
        // `selects` is replaced on every call, but the `ischoose` flags in `list` are not reset.
        // Nodes already marked chosen show as checked without being in `selects`.
        selects = new ArrayList<String>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // A tap toggles the node. A chosen node is cleared and its name removed from
                // `selects`. An unchosen node is added only while fewer than three are selected.
                if (adapter.getShowCheck()) {
                    if (list.get(position).ischoose) {
                        list.get(position).ischoose = false;
                        // Matches by `name`, so nodes that share a name are removed from `selects`
                        // together.
                        for (int i = 0; i < selects.size(); i++) {
                            if (selects.get(i).equals(list.get(position).name)) {
                                selects.remove(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // With three already selected, a fourth tap only shows a toast and leaves
                        // that node unchosen.
                        if (selects.size() == 3) {
                            ToastTools.showToast(context, "最多只能选择三个选项");
                        } else {
                            list.get(position).ischoose = true;
                            adapter.notifyDataSetChanged();
                            selects.add(list.get(position).name);
                        }

                    }

                }

            }
        });


        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The names are passed in the order they were selected. With none selected, a
                // toast is shown instead and the callback is not called. The dialog stays open
                // either way.
                if (selects.size() != 0) {
                    String[] arr = new String[selects.size()];
                    for (int i = 0; i < selects.size(); i++) {
                        arr[i] = selects.get(i);
                    }
                    onListMoreSelectListener.onListMoreSelect(arr);
                } else {
                    ToastTools.showToast(context, "您还没选择任何选项");
                }
            }
        });

        // The cancel icon and the close button both report `onClose` only.
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onListMoreSelectListener.onClose();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onListMoreSelectListener.onClose();
            }
        });


        return dialog;
    }

    /**
     * Combined date and time picker. The confirm button reports the current `dataStr`, a space,
     * and `timeStr`, both of which are kept in the static fields below. `context` must be an
     * `Activity`.
     */
    public static Dialog createDate_timeDialog(Context context, String title,
                                               final OnDateTimeSelectListener onDateTimeSelectListener) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dlg_date_time, null);
        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.setContentView(layout);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dividing before multiplying can give a slightly smaller size than in the other dialogs:
        // a width of 1082 gives 216×4 = 864 here, against 1082×4/5 = 865.
        lp.width = (display.getWidth()) / 5 * 4;
        lp.height = (display.getHeight()) / 3 * 2;
        dialog.getWindow().setAttributes(lp);

        TextView android_common_title = (TextView) layout.findViewById(R.id.list_select_title);
        DatePicker datepicker = (DatePicker) layout.findViewById(R.id.select_date);
        TimePicker timePicker = (TimePicker) layout.findViewById(R.id.select_time);
        ImageView btn_cancel = (ImageView) layout.findViewById(R.id.btn_cancel);
        Button btn_sure = (Button) layout.findViewById(R.id.btn_sure);
        Button btn_close = (Button) layout.findViewById(R.id.btn_close);
        android_common_title.setText(title);
        Calendar c = Calendar.getInstance();
        // This first string uses the zero-based month and is replaced straight away by the branch
        // below.
        dataStr = new StringBuilder(String
                .valueOf(c.get(Calendar.YEAR))).append("-").append(c.get(Calendar.MONTH)).append("-")
                .append(c.get(Calendar.DATE)).toString();
        // `Calendar.MONTH` runs from 0 to 11, so the `+1` branch is taken. With month 2 and day 7
        // the default date part reads "3" and "7", with no zero padding.
        if (c.get(Calendar.MONTH) < 12) {
            dataStr = new StringBuilder(String
                    .valueOf(c.get(Calendar.YEAR))).append("-").append(c.get(Calendar.MONTH) + 1).append("-")
                    .append(c.get(Calendar.DATE)).toString();
        } else {
            dataStr = new StringBuilder(String
                    .valueOf(c.get(Calendar.YEAR))).append("-").append(1).append("-")
                    .append(c.get(Calendar.DATE)).toString();

        }
        // Until the time picker is moved, the time part is "12:00", whatever time the picker
        // itself displays.
        timeStr = "12:00";
        // The picker starts at today's date. Its listener runs only when the date changes, so an
        // untouched picker leaves the unpadded default from above in `dataStr`.
        datepicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        String monthstr;
                        int month;
                        // The picker's month is zero-based. `monthOfYear` 2 with `dayOfMonth` 7
                        // becomes "-03-07" through the zero padding below.
                        if (monthOfYear < 12) {
                            month = monthOfYear + 1;
                        } else {
                            month = 1;
                        }
                        if (month < 10) {
                            monthstr = "0" + month;
                        } else {
                            monthstr = String.valueOf(month);
                        }
                        String daystr;
                        if (dayOfMonth < 10) {
                            daystr = "0" + dayOfMonth;
                        } else {
                            daystr = String.valueOf(dayOfMonth);
                        }
                        dataStr = new StringBuilder(String
                                .valueOf(year)).append("-").append(monthstr).append("-")
                                .append(daystr).toString();

                    }
                });
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Hour and minute are joined without padding: 9 and 5 give "9:5".
                timeStr = new StringBuilder(String
                        .valueOf(hourOfDay)).append(":").append(minute).toString();

            }

        });
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, a date set to year Y, month index 2, day 7 with the time untouched
                // gives "Y-03-07 12:00".
                onDateTimeSelectListener.onDateTimeSelect(new StringBuilder(dataStr
                        .toString()).append(" ").append(timeStr.toString()).toString());

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDateTimeSelectListener.close();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDateTimeSelectListener.close();
            }
        });
        return dialog;
    }

    /**
     * Written by the listeners of whichever date-time dialog was created most recently, and read
     * when its confirm button is pressed.
     */
    static String dataStr = "";
    static String timeStr = "";

    /**
     * Values of `id` accepted by `createDateDialog`.
     */
    private static final int DATE_DIALOG = 0;
    private static final int TIME_DIALOG = 1;

    /**
     * `id` 0 builds a platform date picker and `id` 1 a platform time picker, both starting at the
     * current date or time. Any other `id` returns `null`. The chosen value is passed to the
     * callback as a string.
     */
    public static Dialog createDateDialog(Context context, int id, final OnCalendarSelectListener onCalendarSelectListener) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                c = Calendar.getInstance();
                dialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                int i;
                                // The platform date callback gives a zero-based month, so 0..11
                                // becomes 1..12 before padding. Month index 0 with day 5 gives
                                // "-01-05".
                                if (month < 12) {
                                    i = month + 1;
                                } else {
                                    i = 1;
                                }
                                month = i;

                                String monthstr;
                                if (i < 10) {
                                    monthstr = "0" + month;
                                } else {
                                    monthstr = String.valueOf(month);
                                }
                                String daystr;
                                if (dayOfMonth < 10) {
                                    daystr = "0" + dayOfMonth;
                                } else {
                                    daystr = String.valueOf(dayOfMonth);
                                }
                                String dateStr = new StringBuilder(String
                                        .valueOf(year)).append("-").append(monthstr).append("-")
                                        .append(daystr).toString();
                                onCalendarSelectListener.onCalendarSelect(dateStr);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                break;
            case TIME_DIALOG:
                c = Calendar.getInstance();
                // `false` asks for 12-hour display. The callback still receives `hourOfDay` from 0
                // to 23, which is sent unpadded as "H:m", so 14 and 3 give "14:3".
                dialog = new TimePickerDialog(context,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                onCalendarSelectListener.onCalendarSelect(new StringBuilder(String
                                        .valueOf(hourOfDay)).append(":").append(minute).toString());
                            }
                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                break;
            default:
                break;
        }

        return dialog;
    }

    /**
     * Reassigned on every `createDateDialog` call, only to read the starting values.
     */
    private static Calendar c = null;

    /**
     * Full-width input bar at the bottom of the screen. `context` must be an `Activity`. Send
     * stays disabled until text is entered. The dialog is not dismissed after sending.
     */
    public static Dialog showInptDialog1(Context context, final OnMessageSendLisenter onMessageSendListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dlg_input, null);
        final Dialog dialog = new Dialog(context, R.style.DialogFloat);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (display.getWidth());
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        final EditText edit_input = (EditText) v.findViewById(R.id.edit_input);
        final Button sendBtn = (Button) v.findViewById(R.id.btn_send);
        sendBtn.setEnabled(false);
        edit_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The watcher only ever enables the button. Clearing the text does not disable it
                // again.
                if (!edit_input.getText().toString().equals("")) {
                    sendBtn.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!edit_input.getText().toString().equals("")) {
                    sendBtn.setEnabled(true);
                }
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the button can remain enabled with empty text, the text is checked again
                // here and an empty message is not sent.
                if (!edit_input.getText().toString().equals("")) {
                    onMessageSendListener.onMessageSend(edit_input.getText().toString());
                }
            }
        });
        return dialog;
    }

    // 列表弹出框选择回调
    public interface OnListItemClickListener {

        /**
         * `position` indexes the list passed to `createListDialog`.
         */
        void onItemClick(int position);

        void onClose();
    }

    // 图片预览操作回调
    public interface OnDoClickLister {

        void onReCamera();

        void onDelete();
    }

    // 日历选择回调
    public interface OnCalendarSelectListener {
        void onCalendarSelect(String date);
    }

    // 输入框发送回调
    public interface OnMessageSendLisenter {
        void onMessageSend(String message);
    }

    // 多选列表回调
    public interface OnListMoreSelectListener {

        /**
         * Receives one to three names, in the order they were selected.
         */
        void onListMoreSelect(String... list);

        void onClose();

    }

    public interface OnDateTimeSelectListener {
        /**
         * `dateTime` has the form "date time", joined by a single space.
         */
        void onDateTimeSelect(String dateTime);

        /**
         * Called by both the cancel icon and the close button of the date-time dialog.
         */
        void close();
    }
}
