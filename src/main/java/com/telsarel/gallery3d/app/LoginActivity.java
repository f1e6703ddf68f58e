package com.telsarel.gallery3d.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.util.SafeBoxHelper;

/**
 * The safe box's door (layout safebox_login). Each safe box is a folder named by its six-digit
 * PIN, encrypted (SafeBoxHelper): the PIN pad (PromoBanner, LoginPanelHelper) selects the box of
 * the PIN typed and answers the home page with result -2, which opens it; a PIN no box has opens
 * nothing. The button beside the pad opens the password dialog (PromoDialog) that creates a new box;
 * its outcome shows on the result panel (LoginPanel), from where the new box can be entered.
 */
public class LoginActivity extends AbstractGalleryActivity {

    /**
     * The password dialog's two fields (bound by PromoDialog).
     */
    EditText passwordInput;
    EditText confirmInput;

    /**
     * Selects (PIN check) and creates the boxes.
     */
    SafeBoxHelper passwordStore;

    Vibrator vibrator;

    /**
     * The panel of the password dialog's result, over the PIN pad page.
     */
    LoginPanel resultView;

    private PromoBanner pinPage;
    private View mainPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safebox_login);
        passwordStore = SafeBoxHelper.getInstance(this);
        // Looked up once here and kept for the helpers that vibrate on a step.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mainPage = findViewById(R.id.main_page);
        // The PIN pad sits on the main page; the result panel on state_page covers it while shown.
        pinPage = new PromoBanner(this, (RelativeLayout) mainPage);
        resultView = new LoginPanel(this, (RelativeLayout) findViewById(R.id.state_page));
        findViewById(R.id.safebox_back_view).setOnClickListener(new LoginBackClickListener(this));
        // Hidden before updateViews() so the activity always opens on the PIN pad.
        resultView.hide();
        updateViews();
    }

    /**
     * Back to the PIN pad from a result panel, with nothing typed.
     */
    void startLogin() {
        resultView.hide();
        // Clears the digits typed before, so a new PIN starts empty.
        pinPage.helper.reset();
        updateViews();
    }

    /**
     * The PIN pad page shows unless a result panel does.
     */
    void updateViews() {
        if (resultView.isVisible()) {
            pinPage.hide();
        } else {
            pinPage.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (resultView.isVisible()) {
            // Back on a result panel goes back to the pad instead of leaving the activity.
            startLogin();
        } else {
            // Leaving without a PIN: the home page gets RESULT_CANCELED and opens nothing.
            finish();
        }
    }
}
