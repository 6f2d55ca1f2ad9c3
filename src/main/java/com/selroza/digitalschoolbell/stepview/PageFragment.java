/*
 * Shows one step of a paged walkthrough: a page number, a title, a description and an action
 * button. newInstance packs these values into the argument bundle. onCreateView inflates the
 * layout and looks up the views, and onActivityCreated then fills them from the arguments, so the
 * lookups must happen before the text is set.
 */
package com.selroza.digitalschoolbell.stepview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selroza.digitalschoolbell.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class PageFragment extends Fragment {

    private Button stepAction;
    private TextView lblPage,stepTitle,stepDescription;

    /**
     * The "isLast" key is written only for the final step; its presence, not its value, switches
     * the button text.
     */
    public static PageFragment newInstance(int page, boolean isEnd, String stepTitle, String stepDescription) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("title",stepTitle);
        args.putString("description",stepDescription);
        if (isEnd)
            args.putBoolean("isLast",true);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_step, container, false);
        lblPage = view.findViewById(R.id.lbl_page);
        stepTitle = view.findViewById(R.id.stepTitle);
        stepDescription = view.findViewById(R.id.stepDescription);
        stepAction = view.findViewById(R.id.stepAction);
        return view;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // page number
        lblPage.setText(String.valueOf(getArguments().getInt("page", 0)));
        if (getArguments().containsKey("isLast"))
            stepAction.setText("You're done!");
        else
            stepAction.setText("Continue");
        stepTitle.setText(getArguments().getString("title"));
        stepDescription.setText(getArguments().getString("description"));
        stepAction.setOnClickListener(v -> {
        });
    }

}
