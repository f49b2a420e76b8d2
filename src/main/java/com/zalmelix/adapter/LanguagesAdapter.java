/*
 * Feeds a language spinner whose first row is a prompt and whose other rows come from the
 * language_names resource array. Positions after the prompt are shifted down by one into the names
 * and codes arrays. Both arrays are read in the constructor and must line up index for index.
 */
package com.zalmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zalmelix.team501.R;

public class LanguagesAdapter extends BaseAdapter implements SpinnerAdapter {

    private Context mContext;

    private String[] mLanguageNames;
    private String[] mLanguageCodes;

    public LanguagesAdapter(Context context) {
        this.mContext = context;

        mLanguageNames = context.getResources().getStringArray(R.array.language_names);
        mLanguageCodes = context.getResources().getStringArray(R.array.language_codes);
    }

    @Override
    public int getCount() {
        // One extra row for the prompt, so three codes give four rows.
        return mLanguageCodes.length + 1;
    }

    @Override
    public String getItem(int position) {
        // The prompt row has no item; position 2 maps to names[1].
        return position > 0 ? mLanguageNames[position - 1] : null;
    }

    public String getSelectedLanguageCode(int position) {
        // Position 0, the prompt, gives an empty code; position 1 gives codes[0].
        return position == 0 ? "" : mLanguageCodes[position - 1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        View v = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, null);

        String name = position == 0 ? mContext.getString(R.string.languages_adapter_select_language) : getItem(position);

        TextView labelTextView = (TextView) v.findViewById(R.id.label_textview);

        labelTextView.setText(name);

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter's default calls getView, so the drop-down shows the same rows, prompt
        // included.
        return super.getDropDownView(position, convertView, parent);
    }
}
