/*
 * Drives a purchase from a terminal through alert dialogs. getTerminalInfo asks the app's REST
 * handler for terminal/info, and the reply reaches netHandler. netHandler stores the terminal's
 * fields and opens one of three choice dialogs, picked by the reply's dynamic value. Confirming a
 * choice sends a terminal/code or terminal/code/pricelist request through the same handler, and
 * that reply opens a dialog showing the code. mTerminalId, mTerminalGreeting and mNumUnits carry
 * values from the info reply and the dialog views into the later request and code dialog, so the
 * info request has to come first.
 */
package com.lorlario.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlario.coincode.CoinCodeApp;
import com.lorlario.coincode.MainActivity;
import com.lorlario.coincode.R;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dialogs {

    /**
     * Holds the info reply's serial value. It is shown in the choice dialogs and sent as the
     * terminal argument of every code request.
     */
    String mTerminalId = "";
    /**
     * Holds the info reply's greeting, appended to the code dialog. It stays empty until an info
     * reply sets it.
     */
    String mTerminalGreeting = "";
    private String mTerminalSerial;
    private boolean mDynamic = false;
    /**
     * Holds the count typed in the per-unit dialog. Its TextWatcher writes it and the confirm
     * button reads it.
     */
    private int mNumUnits = 0;
    private boolean mIsPhoneConfirmed = false;
    private boolean mIsSubscriberIdUnchanged = false;
     Activity _caller = null;
    CoinCodeApp _app = null;
    Handler netHandler;
    /**
     * When true, a code reply casts _caller to MainActivity, so the caller must then be a
     * MainActivity.
     */
    private boolean _isMain = true;

    public Dialogs(Activity caller, CoinCodeApp app, boolean isMain){
        _caller = caller;
        _app = app;
        _isMain = isMain;
        // instantiate returned-task handler
        netHandler = new Handler() {
            public void handleMessage(Message msg){
                // Each reply bundle names its task under "task" and holds the JSON reply text
                // under the task name as key.
                String task = msg.getData().getString("task");
                String dataStr = msg.getData().getString(task);
                try {
                    JSONObject data = new JSONObject(dataStr);
                    // An error reply is handled before any task branch. It must also carry
                    // "detail", or getString throws and the catch below only prints the trace.
                    if(data.has("error")) {
                        // show error message
                        showDialog(data.getString("error"), data.getString("detail"));
                    }
                    else if(task.equals("terminal/code")) {
                        // setup returned message
                        _app.setCode(data.getString("code"));
                        // Without a type field the code dialog gets "510", which showCodeDialog
                        // handles like any value other than "110", by showing the code itself.
                        String type = "510";
                        if(data.has("type"))
                            type = data.getString("type");
                        showCodeDialog(data.getString("code"), type);
                        // Only this branch stores the last code and greeting. The pricelist branch
                        // below only refreshes the user info.
                        if (_isMain){
                            _app.setLastUsedCode(data.getString("code"));
                            _app.setLastGreeting(mTerminalGreeting);
                            // update activity, if main
                            ((MainActivity)_caller).getUserInfo();
                        }

                    } else if(task.equals("terminal/code/pricelist")) {
                        // setup returned message
                        _app.setCode(data.getString("code"));
                        String type = "510";
                        if(data.has("type"))
                            type = data.getString("type");
                        showCodeDialog(data.getString("code"), type);
                        if (_isMain){
                            ((MainActivity)_caller).getUserInfo();
                        }

                    } else if (task.equals("terminal/info")){
                        // Hands the reply on as a string, and showChoiceDialog parses it again.
                        showChoiceDialog(_caller.getString(R.string.buy_code_q), data.toString());
                    }

                } catch (JSONException e){
                    e.printStackTrace();
                }

            }
        };

    }

    /**
     * Starts the flow. The reply comes back to netHandler as task terminal/info.
     */
    public void getTerminalInfo(String msg){
    _app.getRestHandler().execute(_caller, "get", netHandler, "terminal/info", msg);

    }

    /**
     * The overloads differ only by argument list. This one serves the fixed-price dialog, the int
     * one adds the unit count for the per-unit dialog, and the priceCode one targets
     * terminal/code/pricelist.
     */
    private void sendByNet(String msg, String custom1Val, String custom2Val){
        _app.getRestHandler().execute(_caller, "get", netHandler, "terminal/code", msg, custom1Val, custom2Val);

    }

    private void sendByNet(String msg, int numUnits, String custom1Val, String custom2Val){
        _app.getRestHandler().execute(_caller, "get", netHandler, "terminal/code", msg, numUnits, custom1Val, custom2Val);
    }

    private void sendByNet(String msg, String priceCode, String custom1Val, String custom2Val){
        _app.getRestHandler().execute(_caller, "get", netHandler, "terminal/code/pricelist", msg, priceCode, custom1Val, custom2Val);
    }

    public void showDialog(String title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_caller);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("OK", null);
        builder.show();
    }

    public void showDialog(int title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_caller);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("OK", null);
        builder.show();
    }


    /**
     * An empty name adds nothing. Otherwise the image is downloaded into a new ImageView appended
     * to layout, so where it appears depends on when the caller invokes this.
     */
    private void addImage(String image, LinearLayout layout)
    {
        if(!image.equals("")) {
            ImageView iv = new ImageView(_caller);
            ImageDownloader downloader = new ImageDownloader();
            String url = "https://admin.vendor.example/uploads/" + image;
            downloader.download(url, iv);
            layout.addView(iv);
        }
    }

    private void showChoiceDialog(String title, String message){
        JSONObject data;
        try {
            data = new JSONObject(message);
            // The result is unused. A missing image key throws here, the catch below swallows it,
            // and no dialog opens.
            data.getString("image");
            int dynamic = data.getInt("dynamic");
            mTerminalId = data.getString("serial");
            mTerminalSerial = data.getString("id");
            // A terminal may send no greeting; optString gives "" for it.
            mTerminalGreeting = data.optString("GREETING");
            // 0 opens the fixed-price dialog, 1 the per-unit dialog and 2 the price list. Any
            // other value opens nothing.
            switch(dynamic){
                case 0:
                    showStaticChoiceDialog(title, data);
                    break;
                case 1:
                    showDynamicChoiceDialog(title, data);
                    break;
                case 2:
                    showPricelistChoiceDialog(title, data);
                    break;
                default:
                    break;
            }
        }
        catch(JSONException e) {
        }

    }

    private void showStaticChoiceDialog(String title, final JSONObject data){
        String msg = "";
        String image;
        try {
            image = data.getString("image");
            // If the CURRENCY key is missing, the JSONException is caught and the formatter keeps
            // the locale's default currency.
            NumberFormat format = NumberFormat.getCurrencyInstance();
            try {
                format.setCurrency(Currency.getInstance(data.getString("CURRENCY")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // amount is in hundredths, so 2500 becomes 25.0 and prints as 25.00 in the chosen
            // currency.
            Double amount = data.getDouble("amount") / 100.0;
            String price = format.format(amount);
            msg += _caller.getString(R.string.chd_name) + data.getString("description");
            msg += "\n" + _caller.getString(R.string.chd_price) + price;
            msg += "\n" + _caller.getString(R.string.chd_id) + mTerminalId;

        } catch (JSONException e2) {
            // A missing image, amount or description ends the method here without a dialog.
            return;
        }
        LinearLayout vl = new LinearLayout(_caller);
        vl.setOrientation(LinearLayout.VERTICAL);
        vl.setPadding(20, 0, 0, 0);
        ScrollView sv = new ScrollView(_caller);

        String custom1Text=null;
        try {
            custom1Text = data.getString("CUSTOM1");
        } catch (JSONException e2) {
        }

        String custom2Text=null;
        try {
            custom2Text = data.getString("CUSTOM2");
        } catch (JSONException e2) {
        }
        // The EditText exists even when no label is shown, so confirming always reads it and sends
        // an empty string for a hidden field.
        final EditText custom1Val = new EditText(_caller);
        custom1Val.setWidth(200);
        if(custom1Text!=null && !custom1Text.isEmpty()) {
            TextView custom1Lbl = new TextView(_caller);
            custom1Lbl.setText(custom1Text + ": ");
            custom1Lbl.setEnabled(false);
            custom1Lbl.setMinWidth(100);
            LinearLayout custom1L = new LinearLayout(_caller);
            custom1L.addView(custom1Lbl);
            custom1L.addView(custom1Val);
            vl.addView(custom1L);
        }
        final EditText custom2Val = new EditText(_caller);
        custom2Val.setWidth(200);
        if(custom2Text!=null && !custom2Text.isEmpty()) {
            TextView custom2Lbl = new TextView(_caller);
            custom2Lbl.setText(custom2Text + ": ");
            custom2Lbl.setEnabled(false);
            custom2Lbl.setMinWidth(100);
            LinearLayout custom2L = new LinearLayout(_caller);
            custom2L.addView(custom2Lbl);
            custom2L.addView(custom2Val);
            vl.addView(custom2L);
        }
        sv.addView(vl);
        sv.setFillViewport(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(_caller);
        // Added after the custom rows, so the image appears below them.
        addImage(image, vl);
        builder.setView(sv);
        builder.setTitle(title);
        builder.setMessage(msg);
        // If delivery is not by net or the app is offline, confirming only closes the dialog and
        // sends nothing.
        builder.setPositiveButton(R.string.chd_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // send
                if(_app.getDeliveryMethod()==CoinCodeApp.byNet && _app.isOnline())
                    sendByNet(mTerminalId, custom1Val.getText().toString(), custom2Val.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.chd_no, null);

        // ADJUST_RESIZE resizes the window when the soft keyboard opens, so the input fields stay
        // in view.
        builder.show().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void showDynamicChoiceDialog(String title, final JSONObject data){
        String msg = "";
        String image;
        try {
            image = data.getString("image");
            NumberFormat format = NumberFormat.getCurrencyInstance();
            try {
                format.setCurrency(Currency.getInstance(data.getString("CURRENCY")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Double amount = data.getDouble("amount")/ 100.0;
            String unit = data.getString("unit");
            // For example, amount 150 and unit "kg" give the formatted 1.50 followed by " / kg".
            String price = format.format(amount) + " / " + unit ;
            msg += _caller.getString(R.string.chd_name) + data.getString("description");
            msg += "\n" + _caller.getString(R.string.chd_price) + price;
            msg += "\n" + _caller.getString(R.string.chd_id) + mTerminalId;

        } catch (JSONException e2) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(_caller);
        LinearLayout vl = new LinearLayout(_caller);
        vl.setOrientation(LinearLayout.VERTICAL);
        vl.setPadding(20, 0, 0, 0);
        ScrollView sv = new ScrollView(_caller);

        String custom1Text=null;
        try {
            custom1Text = data.getString("CUSTOM1");
        } catch (JSONException e2) {
        }

        String custom2Text=null;
        try {
            custom2Text = data.getString("CUSTOM2");
        } catch (JSONException e2) {
        }

        LinearLayout ll = new LinearLayout(_caller);
        TextView label = new TextView(_caller);
        final TextView sum = new TextView(_caller);

        label.setText("Ange antal: ");
        label.setEnabled(false);
        final EditText num = new EditText(_caller);
        // Each dialog starts with no count, not the last dialog's.
        mNumUnits = 0;
        num.setInputType(InputType.TYPE_CLASS_NUMBER);
        num.setWidth(200);
        num.addTextChangedListener(new TextWatcher() {

            // Recomputes the total on every edit. Amount 250 and a typed 4 give 2.5 * 4 = 10.0,
            // shown as 10.00. If amount cannot be read, the unit price stays 0 and the total shows
            // zero.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Float numPrice=0f;
                try {
                    numPrice =Float.parseFloat(data.getString("amount")) / 100.0f;
                } catch(NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int num;
                if(s.toString().equals(""))
                    num = 0;
                else
                    try {
                        num = Integer.parseInt(s.toString());
                    } catch(NumberFormatException e) {
                        // A count too long for an int counts as 0, as an empty box does.
                        num = 0;
                    }
               // After the reset above, only this line changes mNumUnits, so confirm sends the
               // last count typed.
               mNumUnits = num;
               Float sumPrice = numPrice * num;
                //Format in local currency
                NumberFormat format = NumberFormat.getCurrencyInstance();
                try {
                    format.setCurrency(Currency.getInstance(data.getString("CURRENCY")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sum.setText(format.format(sumPrice));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ll.addView(label);
        ll.addView(num);
        ll.addView(sum);
        vl.addView(ll);

        final EditText custom1Val = new EditText(_caller);
        custom1Val.setWidth(200);
        if(custom1Text!=null && !custom1Text.isEmpty()) {
            TextView custom1Lbl = new TextView(_caller);
            custom1Lbl.setText(custom1Text + ": ");
            custom1Lbl.setEnabled(false);
            custom1Lbl.setMinWidth(110);
            LinearLayout custom1L = new LinearLayout(_caller);
            custom1L.addView(custom1Lbl);
            custom1L.addView(custom1Val);
            vl.addView(custom1L);
        }
        final EditText custom2Val = new EditText(_caller);
        custom2Val.setWidth(200);
        if(custom2Text!=null && !custom2Text.isEmpty()) {
            TextView custom2Lbl = new TextView(_caller);
            custom2Lbl.setText(custom2Text + ": ");
            custom2Lbl.setEnabled(false);
            custom2Lbl.setMinWidth(110);
            LinearLayout custom2L = new LinearLayout(_caller);
            custom2L.addView(custom2Lbl);
            custom2L.addView(custom2Val);
            vl.addView(custom2L);
        }
        sv.addView(vl);
        // As in the fixed-price dialog, the image is added after the count and custom rows, so it
        // appears below them.
        addImage(image, vl);
        builder.setView(sv);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.chd_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // send
                if(_app.getDeliveryMethod()==CoinCodeApp.byNet && _app.isOnline())
                    sendByNet(mTerminalId, mNumUnits, custom1Val.getText().toString(), custom2Val.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.chd_no, null);

        builder.show().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void showPricelistChoiceDialog(String title, final JSONObject data){
        String msg = "";
        Log.d("Dialogs", "showPriceListChoiceDialog popped");
        String image;
        final JSONArray pricelist;
        try {
            image = data.getString("image");
            // priceList must be a JSON array. Without it the method returns before building a
            // dialog.
            pricelist = data.getJSONArray("priceList");
            msg += _caller.getString(R.string.chd_name) + data.getString("description");
            msg += "\n" + _caller.getString(R.string.chd_id) + mTerminalId;
        } catch (JSONException e2) {
            return;
        }
        LinearLayout vl = new LinearLayout(_caller);
        vl.setOrientation(LinearLayout.VERTICAL);
        vl.setPadding(20, 0, 0, 0);
        // Here the image goes first, above the message. The message is a TextView inside the
        // layout rather than the builder's message.
        addImage(image, vl);
        TextView msgView = new TextView(_caller);
        msgView.setText(msg);
        msgView.setEnabled(false);
        vl.addView(msgView);
        ScrollView sv = new ScrollView(_caller);
        sv.setPadding(0, 0, 0, 0);
        sv.setFillViewport(true);

        String custom1Text=null;
        try {
            custom1Text = data.getString("CUSTOM1");
        } catch (JSONException e2) {
        }

        String custom2Text=null;
        try {
            custom2Text = data.getString("CUSTOM2");
        } catch (JSONException e2) {
        }
        LinearLayout ll = new LinearLayout(_caller);
        AlertDialog.Builder builder = new AlertDialog.Builder(_caller);
        final RadioGroup rg = new RadioGroup(_caller);
        rg.setOrientation(LinearLayout.VERTICAL);
        // One formatter serves every price row. Without CURRENCY it keeps the locale's default
        // currency.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        try {
            format.setCurrency(Currency.getInstance(data.getString("CURRENCY")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Entries that fail to parse get no button; rb keeps each button at its price-list index.
        final RadioButton[] rb = new RadioButton[pricelist.length()];
        for (int i = 0; i < pricelist.length(); i++) {
            try {
                final JSONObject price = pricelist.getJSONObject(i);
                rb[i] = new RadioButton(_caller);
                // The label is the name, five spaces, then the price in hundredths. A price of
                // 1999 shows as 19.99 in the chosen currency.
                rb[i].setText(price.getString("name") + "     " + format.format(price.getDouble("price") / 100.0));
                rg.addView(rb[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ll.addView(rg);
        vl.addView(ll);

        final EditText custom1Val = new EditText(_caller);
        custom1Val.setWidth(200);
        if(custom1Text!=null && !custom1Text.isEmpty()) {
            TextView custom1Lbl = new TextView(_caller);
            custom1Lbl.setText(custom1Text + ": ");
            custom1Lbl.setEnabled(false);
            custom1Lbl.setMinWidth(110);
            LinearLayout custom1L = new LinearLayout(_caller);
            custom1L.addView(custom1Lbl);
            custom1L.addView(custom1Val);
            vl.addView(custom1L);
        }
        final EditText custom2Val = new EditText(_caller);
        custom2Val.setWidth(200);

        if(custom2Text!=null && !custom2Text.isEmpty()) {
            TextView custom2Lbl = new TextView(_caller);
            custom2Lbl.setText(custom2Text + ": ");
            custom2Lbl.setEnabled(false);
            custom2Lbl.setMinWidth(110);
            LinearLayout custom2L = new LinearLayout(_caller);
            custom2L.addView(custom2Lbl);
            custom2L.addView(custom2Val);
            vl.addView(custom2L);
        }

        sv.addView(vl);
        builder.setView(sv);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.chd_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // send
                if(_app.getDeliveryMethod()==CoinCodeApp.byNet && _app.isOnline()) {
                    String code;
                    int radioButtonID = rg.getCheckedRadioButtonId();
                    // With no button checked, the click closes the dialog without sending.
                    if(radioButtonID == View.NO_ID)
                        return;
                    View radioButton = rg.findViewById(radioButtonID);
                    // The button's index in rb is its entry's index in the price list.
                    int index = Arrays.asList(rb).indexOf(radioButton);
                    try {
                        // A failure reading the entry or its code skips the send.
                        JSONObject price = pricelist.getJSONObject(index);
                        code = price.getString("code");
                    } catch (JSONException e) {
                        return;
                    }
                    sendByNet(mTerminalId, code, custom1Val.getText().toString(), custom2Val.getText().toString());
                }
            }
        });
        builder.setNegativeButton(R.string.chd_no, null);
        // Built with create() so the soft input mode can be set on the window before show().
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialog.show();
        // Modify positive button
        Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The buttons are fetched after show() because the dialog builds them then. The padding
        // adds space above and below each button.
        buttonPositive.setPadding(0,20,0,100);
        // Modify negative button
        Button buttonNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonNegative.setPadding(0,20,0,100);



    }

    /**
     * Type "110" shows an instruction instead of the code, and every other type shows the code.
     * Both end with the terminal greeting, which is empty if the info reply had none.
     */
    private void showCodeDialog(String code, String type){
        AlertDialog.Builder builder = new AlertDialog.Builder(_caller);
        builder.setTitle(_caller.getString(R.string.buy_accepted));
        if(type.equals("110"))
            builder.setMessage(_caller.getString(R.string.virtual_code_instruction) + "\n" + mTerminalGreeting);
        else
            builder.setMessage(_caller.getString(R.string.your_code_is) + code + _caller.getString(R.string.code_instruction) + "\n" + mTerminalGreeting);
        builder.setPositiveButton(R.string.chd_ok, null);
        builder.show();

    }
}
