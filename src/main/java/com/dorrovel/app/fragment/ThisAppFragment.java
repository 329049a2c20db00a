/*
 * Shows an about-this-app screen whose one button opens a FeedbackFragment. The listener is
 * attached once in onViewCreated, and the button is tinted yellow the first time it is looked up.
 */
package com.dorrovel.app.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorrovel.app.R;

public class ThisAppFragment extends BaseFragment implements View.OnClickListener{

    private Button _writeToUsButton = null;

    public ThisAppFragment(){

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_this_app, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getWriteToUsButton().setOnClickListener(this);
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    public void onClick(View v){
        getMainActivity().pushFragment(new FeedbackFragment());
    }

    public Button getWriteToUsButton(){
        // First lookup also tints the background; mutate() gives this button its own drawable
        // state, so setColor does not change other views that share the same background drawable.
        if(_writeToUsButton == null){
            _writeToUsButton = (Button) getView().findViewById(R.id.write_to_us);

            ((GradientDrawable)_writeToUsButton.getBackground().mutate()).setColor(getColor(R.color.yellow));
        }
        return _writeToUsButton;
    }
}
