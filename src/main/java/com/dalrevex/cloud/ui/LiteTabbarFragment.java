/*
 * Builds a row of tab views from the layout, keeps exactly one of them selected, and reports the
 * selected tab's view id to a single listener. The first child starts selected and is also
 * reported when the listener is attached.
 */
package com.dalrevex.cloud.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrevex.cloud.R;

public class LiteTabbarFragment extends Fragment{

    View messageBadget;
    public interface Listener{
        void onTabSelected(int id);
    }

    Listener _listener;

    public void setListener(Listener listener){
        _listener = listener;
        // Needs the view to exist already (after onCreateView), and fires the listener immediately
        // with the first tab's id.
        listener.onTabSelected(((ViewGroup)getView().findViewById(R.id.group_tabs)).getChildAt(0).getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.lite_tabbar, null);

        messageBadget = view.findViewById(R.id.badget_message);

        ViewGroup tabs = (ViewGroup)view.findViewById(R.id.group_tabs);
        for(int i = 0; i < tabs.getChildCount(); ++i){
            final int index = i;
            tabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(index);
                }
            });
            if(i == 0)
                tabs.getChildAt(i).setSelected(true);
        }
        return view;
    }

    /**
     * Clicks pass the child index, but the listener receives that child's view id instead, e.g.
     * index 1 maps to the second child's id. A listener must be set before any click.
     */
    void onTabClicked(int index){
        ViewGroup view = (ViewGroup)getView().findViewById(R.id.group_tabs);
        for(int i = 0; i < view.getChildCount(); ++i){
            view.getChildAt(i).setSelected(i==index);
        }
        _listener.onTabSelected(view.getChildAt(index).getId());
    }

    public void setMessageBadget(boolean show){
        messageBadget.setVisibility(show?View.VISIBLE:View.GONE);
    }
}
