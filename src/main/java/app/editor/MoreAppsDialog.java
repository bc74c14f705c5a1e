/*
 * Title-less dialog with yes and no buttons that reports the choice to a Callback and then closes.
 * onCreate inflates the layout, optionally fills the market text with the given message or a
 * default string resource, and wires yes to onResult(0) and no to onResult(1).
 */
package app.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreAppsDialog extends Dialog {

    public Context context;
    /**
     * @return the listener
     */
    public static Callback getListener(MoreAppsDialog d) {
        return d.listener;
    }



    public interface Callback
    {
        public void onResult(int which);
    }


    /**
     * Must be non-null by the time a button is tapped, because both handlers call it without a
     * check.
     */
    public Callback listener ;
    public String message = null;
    public boolean showMarketText = false;

    public MoreAppsDialog(Context context, String message, Callback listener, boolean marketText) {
        super(context);

        this.context = context;
        // Has to run before any content is set, so it is placed in the constructor ahead of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.listener = listener;
        this.showMarketText = marketText;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Layout
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout ll = (LinearLayout)inflater.inflate(LayoutIds.more_apps_dialog, null);

        setContentView(ll);

        Button moreAppsYesButton = findViewById(ViewIds.btn_more_apps_yes);
        Button moreAppsNoButton = findViewById(ViewIds.btn_more_apps_no);
        // The market text is set only when showMarketText is true; otherwise the text view keeps
        // the layout's own value.
        if(showMarketText)
        {
            TextView marketMessage = findViewById(ViewIds.market_text);
            if(message!=null)
                marketMessage.setText(message);
            else
                marketMessage.setText(StringIds.hdr_fx_buy_pro);

        }
        // Shows the yes button in its pressed state when the dialog opens.
        moreAppsYesButton.setPressed(true);
        moreAppsYesButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View vw) {
                // The callback runs before dismiss, so it is called while the dialog is still
                // showing.
                getListener(MoreAppsDialog.this).onResult(0);
                MoreAppsDialog.this.dismiss();
            }
        });
        moreAppsNoButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View vw) {
                getListener(MoreAppsDialog.this).onResult(1);
                MoreAppsDialog.this.dismiss();
            }
        });
    }

}
