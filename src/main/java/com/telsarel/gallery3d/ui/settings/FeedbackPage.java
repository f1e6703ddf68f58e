/*
 * Feedback form in the settings screen, with a content field, a contact field and a submit button
 * wired to the shared click listener. submit checks the content and appends the device model. When
 * the telephony service is present, it also appends the device id. It then sends the text through
 * the activity's request handler. On success it clears the fields, thanks the user and calls the
 * hide listener. Visibility is read straight from the container.
 */
package com.telsarel.gallery3d.ui.settings;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.util.NetworkUtil;

public class FeedbackPage implements ISettingPage {
    private SettingActivity activity;
    private TextView titleView;
    private EditText contentEdit;
    private EditText contactEdit;
    private TextView submitButton;
    private RelativeLayout container;
    
    public FeedbackPage(SettingActivity activity, TextView title, RelativeLayout container, View.OnClickListener clickListener){
        this.activity = activity;
        bindViews(title,container, clickListener);
    }
    private void bindViews(TextView titleView, RelativeLayout container,
            View.OnClickListener clickListener) {
        this.titleView = titleView;
        this.container = container;
        contentEdit = (EditText)this.container.findViewById(R.id.feedback_content);
        contactEdit = (EditText)this.container.findViewById(R.id.feedback_contact);
        submitButton = (TextView)this.container.findViewById(R.id.setting_submit);
        submitButton.setOnClickListener(clickListener);
    }
    
    /**
     * Returns true only when the network check passes and the request call returns without
     * throwing. Otherwise it returns false and the exception is printed.
     */
    private boolean sendFeedback(String content, String contact){
        boolean isConnected = false;
        try {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                return isConnected;
            }
            activity.getRequestHandler().sendFeedback(activity.getUserInfo(), content, contact);
            isConnected = true;
        } catch (Exception e) {
            e.printStackTrace();
            return isConnected;
        }
        return isConnected;
    }
    
    @Override
    public void show2() {
        container.setVisibility(View.VISIBLE);
        titleView.setText(R.string.bug_feedback_title);
        // Puts the cursor in the content field each time the page appears.
        contentEdit.requestFocus();
    }

    public void submit(FeedbackPage$OnHideListener hideListener){
        String content = contentEdit.getEditableText().toString();
        String contact = contactEdit.getEditableText().toString();
        // Only an exactly empty string is refused; a single space passes this check and is sent.
        if (content == null || content.equalsIgnoreCase("")) {
            Toast.makeText(activity, "请您写点什么哦", Toast.LENGTH_LONG).show();
            return;
        }
        String brand = "";
        String imei = "";
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // A null device id becomes an empty string, so the label still appears with nothing
            // after it.
            imei = tm.getDeviceId() == null ? "" : tm.getDeviceId();
            brand = Build.MODEL;
            // Example: content "Crash", model X1 and id 123 give "Crash 机型:X1 IMEI:123"; the else
            // branch omits the leading space.
            content = content + " 机型:" + brand + " " + "IMEI:" + imei;
        }
        else {
            brand = Build.MODEL;
            content = content + "机型:" + brand;
        }
        // Failure from a missing network and from an exception shows the same toast. The fields
        // are kept so the user can resend.
        if(sendFeedback(content,contact)){
            contentEdit.setText("");
            contactEdit.setText("");
            Toast.makeText(activity, "谢谢您的反馈", Toast.LENGTH_SHORT).show();
            // Reached only on success, so hideListener must be non-null whenever sending can
            // succeed.
            hideListener.onHide();
        }else{
            Toast.makeText(activity, "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void hide() {
        container.setVisibility(View.GONE);
    }

    @Override
    public boolean isShown() {
        return container.getVisibility() == View.VISIBLE;
    }
}
