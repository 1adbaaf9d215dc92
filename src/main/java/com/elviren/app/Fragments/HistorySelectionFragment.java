/*
 * Collects a start and end date and time for a history view and, on submit, copies them into the
 * static fields of SelectedTimesForHistory before swapping ViewHistory into R.id.container. The
 * values reach that screen through this shared static state, not through fragment arguments. When
 * any field is empty, nothing is stored and an alert is shown instead. onCreateView also records
 * "historySelection" in CurrentFragment.name, so MainActivity's Back handling returns to My
 * devices from here.
 */
package com.elviren.app.Fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elviren.app.R;
import com.elviren.app.model.CurrentFragment;
import com.elviren.app.model.SelectedTimesForHistory;

public class HistorySelectionFragment extends Fragment {

	/*
	 * Fields about HistorySelectionFragment
	 */
	private View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Setting current Fragment Name
		CurrentFragment.name = "historySelection";

		// Inflating the layout for this fragment
		v = inflater.inflate(R.layout.fragment_history_selection, container, false);

		/*
		 * Setting up on click listener to submit button
		 */
		Button submitButton = (Button) v.findViewById(R.id.hs_submitButton);
		// The fields are read from v at click time, not when the view is created, so the listener
		// sees whatever was typed last.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// dates as "yyyy-MM-dd", times as "HH:mm:ss"
				String startDate = ((EditText) v.findViewById(R.id.hs_startDateField)).getText().toString();
				String startTime = ((EditText) v.findViewById(R.id.hs_startTimeField)).getText().toString();
				String endDate = ((EditText) v.findViewById(R.id.hs_endDateField)).getText().toString();
				String endTime = ((EditText) v.findViewById(R.id.hs_endTimeField)).getText().toString();

				// Only emptiness is checked here; text in any other format is stored exactly as
				// typed.
				if (startDate.length() > 0 && startTime.length() > 0 && endDate.length() > 0 && endTime.length() > 0) {
					SelectedTimesForHistory.startDate = startDate;
					SelectedTimesForHistory.startTime = startTime;
					SelectedTimesForHistory.endDate = endDate;
					SelectedTimesForHistory.endTime = endTime;

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					// replace removes this form from the container, and no back stack entry is
					// added, so Back is left to MainActivity.onBackPressed.
					fragmentManager.beginTransaction().replace(R.id.container, new ViewHistory()).commit();
				} else {
					new AlertDialog.Builder(getActivity())
							.setTitle("empty fields")
							.setMessage("please fill all fields")
							.setCancelable(true)
							.setIcon(android.R.drawable.ic_dialog_alert).show();
				}
			}
		});

		return v;
	}
}
