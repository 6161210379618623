package com.syvotix.utils;

import android.view.View;
import android.widget.EditText;

public class MappingHelper
{
	/**
	 * Extract and return value from UI element
	 * 
	 * @param editText
	 * @return
	 */
	public static String getTextOfEditText(EditText editText)
	{
		return editText.getText().toString();
	}

	/**
	 * Extract and return value from UI element
	 * 
	 * @param parentView
	 * @param editTextElementID
	 * @return
	 */
	public static String getTextOfEditText(View parentView, int editTextElementID)
	{
		// The cast throws ClassCastException when the ID names a view that is not an EditText, and
		// a missing ID leads to a NullPointerException.
		return getTextOfEditText((EditText) parentView.findViewById(editTextElementID));
	}

	/**
	 * Put value into UI element
	 * 
	 * @param text
	 * @param editText
	 */
	public static void setTextToEditText(String text, EditText editText)
	{
		editText.setText(text);
	}

	/**
	 * Put value into UI element
	 * 
	 * @param text
	 * @param parentView
	 * @param editTextElementID
	 */
	public static void setTextToEditText(String text, View parentView, int editTextElementID)
	{
		// The same cast and null rules as the getter apply here.
		setTextToEditText(text, (EditText) parentView.findViewById(editTextElementID));
	}

}
