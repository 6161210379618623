/*
 * Keeps a row of indicator views in step with a selected index, marking one of them as selected.
 * The constructors only size the array. init inflates one position_indicator layout per slot into
 * the indicator line, and it must run before any indicate call, because the slots stay null until
 * then. After that, the selection moves through indicate, the wrapping next/previous helpers, or
 * onItemSelected when the handler is attached to an AdapterView.
 */
package com.syvotix.layout.grid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.syvotix.R;

public class PositionIndicatorHandler implements AdapterView.OnItemSelectedListener {
	/**
	 * Index of the selected indicator; it starts at 0, so the first indicate call in init
	 * deselects slot 0 before selecting its target.
	 */
	private int currentPosition;
	private final Activity context;
	private final ViewGroup positionIndicatorLine;
	private final View[] indicators;

	public PositionIndicatorHandler(int size, Activity context) {
		// Uses the positionIndicatorLine view from the activity's current content.
		this(size, (ViewGroup)context.findViewById(R.id.positionIndicatorLine), context);
	}

	public PositionIndicatorHandler(int size, ViewGroup positionIndicatorLine, Activity context) {
		this.context = context;
		this.positionIndicatorLine = positionIndicatorLine;
		indicators = new View[size];
	}

	public PositionIndicatorHandler init() {
		return init(0);
	}

	public PositionIndicatorHandler init(int currentPosition) {
		for(int i = 0; i < indicators.length; i++) {
			View indicatorLayout = inflateIndicatorLayout();
			positionIndicatorLine.addView(indicatorLayout);
			indicators[i] = indicatorLayout.findViewById(R.id.imgPositionIndicator);
		}
		indicate(currentPosition);
		return this;
	}

	public void indicateNext() {
		// Wraps around: with three indicators, next from index 2 goes to 0, and previous from 0
		// goes to 2.
		if(currentPosition == indicators.length - 1) {
			indicateFirst();
		}else{
			indicate(currentPosition + 1);
		}
	}

	public void indicatePrevious() {
		if(currentPosition == 0) {
			indicateLast();
		}else{
			indicate(currentPosition - 1);
		}
	}

	public void indicateFirst() {
		indicate(0);
	}

	public void indicateLast() {
		indicate(indicators.length - 1);
	}

	public void indicate(int index) {
		// Indexes at or above the count are ignored and leave the selection unchanged.
		if(index < indicators.length) {
			indicators[currentPosition].setSelected(false);
			currentPosition = index;
			indicators[currentPosition].setSelected(true);
		}
	}

	private View inflateIndicatorLayout() {
		// Inflated with no parent, so the layout params from the XML root are not applied, and
		// addView gives the view the line's default params.
		return LayoutInflater.from(context).inflate(R.layout.position_indicator, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Adapter positions map directly onto indicator indexes; positions past the last indicator
		// are ignored by indicate.
		indicate(position);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
