/*
 * Feeds a list of TranslateSpinnerBean items to an Android adapter view, such as a spinner. Each
 * row shows the item's translate name in a TextView inflated from a fixed layout.
 */
package com.tordabex.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordabex.home.bean.TranslateSpinnerBean;
import com.wl.tkmanager.R;

import java.util.List;

public class TranslateSpinnerAdapter extends BaseAdapter {
     /**
      * getCount and getItem read this list on every call, so it must not be null.
      */
     public List<TranslateSpinnerBean> items;

    private  Context context;

    public TranslateSpinnerAdapter(List<TranslateSpinnerBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the passed-in view is never reused.
        view = LayoutInflater.from(context).inflate(R.layout.translate_spinner_item, null);
        TextView textView = view.findViewById(R.id.language_text);
       TranslateSpinnerBean translateSpinnerBean = (TranslateSpinnerBean) getItem(i);
        textView.setText(translateSpinnerBean.getTranslateName());
        return view;
    }
}
