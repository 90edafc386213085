/*
 * Wraps an NFC external-type NDEF record whose type starts with a fixed prefix and whose payload
 * is JSON. parse decodes the id, type and payload bytes to strings and builds the record.
 * isLorlario turns parse into a yes-or-no test.
 */
package com.lorlario.nfc.record;

import android.nfc.NdefRecord;

import com.google.common.base.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

public class LorlarioRecord {
    private final String mId;
    private final String mType;
    private final JSONObject mPayload;
    private final String mText;

    /**
     * Parses the payload at construction, so every record holds both the raw text and its JSON
     * form. Text that is not JSON throws, and no record is made.
     */
    private LorlarioRecord(String id, String type, String text) throws JSONException {
        mId = Preconditions.checkNotNull(id);
        mType = Preconditions.checkNotNull(type);
        mText = Preconditions.checkNotNull(text);
        mPayload = new JSONObject(mText);
    }

    public String getText() {
        return mText;
    }

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public JSONObject getPayload() {
        return mPayload;
    }

    /**
     * Throws IllegalArgumentException for a non-external TNF. Returns null when the type lacks the
     * prefix or the payload is not valid JSON.
     */
    public static LorlarioRecord parse(NdefRecord record) {
        Preconditions.checkArgument(record.getTnf() == NdefRecord.TNF_EXTERNAL_TYPE);

        byte[] id = record.getId();
        byte[] type = record.getType();
        byte[] payload = record.getPayload();
        String idText = new String(id);
        String typeText = new String(type);
        String text = new String(payload);
        LorlarioRecord tr = null;
        if (typeText.startsWith("com.coincode")) {
            try {
                tr = new LorlarioRecord(idText, typeText, text);
            } catch (JSONException e) {

            }


        }
        return tr;
    }

    /**
     * Maps both ways parse can fail, the exception and null, to false.
     */
    public static boolean isLorlario(NdefRecord record) {
        boolean temp = false;

        try {
            temp = parse(record) != null;
        } catch (IllegalArgumentException e) {
            // No-op
        }

        return temp;
    }
}
