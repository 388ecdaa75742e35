/*
 * Reformats an EditText's content as a currency amount after each edit, with the currency sign in
 * front and grouping separators. onTextChanged runs first and records whether a decimal separator
 * is present and how many trailing zeros follow it. afterTextChanged then strips the sign and
 * separators, parses the number, rebuilds the text, and moves the cursor by how much the text
 * grew.
 */
package com.norrevik.callcenter.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.ParseException;

public class CurrencyTextWatcher implements TextWatcher {
	private final DecimalFormat decimalFormat;
	private final DecimalFormat groupingFormat;
	private final EditText editText;

	/**
	 * Counts the trailing zeros after the decimal separator in the latest text, e.g. 2 for 12.500.
	 * The rebuild loop in afterTextChanged consumes it and leaves it at -1.
	 */
	private int zeroCount;
	private boolean hasDecimal;

	public CurrencyTextWatcher(final EditText editText, final String pattern) {
		decimalFormat = new DecimalFormat(pattern);
		// Keeps the separator in the output, so a value being typed, like 12., does not lose it
		// when reformatted.
		decimalFormat.setDecimalSeparatorAlwaysShown(true);
		groupingFormat = new DecimalFormat("#,###");
		this.editText = editText;
		hasDecimal = false;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// stop recursive call-back
		editText.removeTextChangedListener(this);
		// Removes the sign and grouping separators so the remaining digits parse as one number.
		if (s != null) {
			final String answerFieldString = s.toString();
			if (!answerFieldString.isEmpty()) {
				try {
					final int textLength = editText.getText().length();
					final String withoutDec = s.toString().replace(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()), "").replace("₫", "");
					final Number withDec = decimalFormat.parse(withoutDec);

					final int beforeCursor = editText.getSelectionStart();
					// Parsing drops typed trailing zeros (12.500 becomes 12.5), so they are
					// appended again after formatting.
					if (hasDecimal) {
						StringBuilder sb = new StringBuilder();
						while (zeroCount-- > 0) {
							sb.append('0');
						}
						editText.setText(decimalFormat.format(withDec) + sb.toString());
					} else {
						editText.setText(groupingFormat.format(withDec));
					}
					// Display Symbol at First
					editText.setText("₫".concat(editText.getText().toString()));
					
					// Shifts the cursor by the length change; inserting one grouping separator
					// moves a cursor at 4 to 5. A result at 0 or at the end of the text falls back
					// to the end.
					final int afterCursor = beforeCursor + (editText.getText().length() - textLength);

					if (afterCursor > 0 && afterCursor < editText.getText().length()) {
						editText.setSelection(afterCursor);
					} else if (zeroCount > -1) {
						editText.setSelection(0 + editText.getText().length());

					} else {
						editText.setSelection(editText.getText().length());
					}
				} catch (final NumberFormatException nfe) {
					nfe.printStackTrace();
				} catch (final ParseException pe) {
					pe.printStackTrace();
				}
			}
		}
		// Reattached even after a parse failure, so later edits are still formatted.
		editText.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Check for decimal
		final int indexDecimal = s.toString().indexOf(String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()));
		zeroCount = 0;
		if (indexDecimal > -1) {
			// Count trailing zeros after the decimal separator
			for (int i = indexDecimal + 1; i < s.length(); i++) {
				if (s.charAt(i) == '0') {
					zeroCount++;
				} else {
					zeroCount = 0;
				}
			}
			hasDecimal = true;
		} else {
			hasDecimal = false;

		}
	}
}
