/*
 * A four-function calculator that keeps a running total in a BigDecimal and evaluates strictly
 * left to right. onClick sends each button to appendDigit, appendDot, operator, equals or clear.
 * The number being typed lives in input, and applyPending folds it into accumulator with
 * pendingOperator, showing the total after each step. The error flag makes operator and equals do
 * nothing until a digit, a dot or clear resets all state through clear().
 */
package com.calnotro.twincitynissan.fragments.toolsfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnotro.twincitynissan.R;
import com.calnotro.twincitynissan.marketing.DealershipApplication;
import com.calnotro.twincitynissan.utils.Constants;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * The Tools screen's calculator: digits, a decimal point, + - x /, = and C. An operator applies
 * the pending one first, so 2 + 3 x 4 = gives 20. Dividing by zero shows "Error" until C or the
 * next digit.
 */
public class CalculatorFragment extends Fragment implements View.OnClickListener {

    /**
     * Each id here gets this fragment as its click listener in onCreateView; a button left out of
     * the list never reaches onClick.
     */
    private static final int[] BUTTON_IDS = {
            R.id.calc_0, R.id.calc_1, R.id.calc_2, R.id.calc_3, R.id.calc_4,
            R.id.calc_5, R.id.calc_6, R.id.calc_7, R.id.calc_8, R.id.calc_9,
            R.id.calc_dot, R.id.calc_add, R.id.calc_subtract, R.id.calc_multiply,
            R.id.calc_divide, R.id.calc_equals, R.id.calc_clear};

    private View rootView;
    private TextView display;
    /** The number being typed, or the last result after "=". Empty before the first digit. */
    private StringBuilder input = new StringBuilder();
    /**
     * The running total. Null means nothing has been folded in yet, so the next applyPending
     * simply takes the typed value.
     */
    private BigDecimal accumulator;
    /**
     * 0 means no operator is pending; otherwise it holds one of '+', '-', 'x' or '/', as set by
     * operator().
     */
    private char pendingOperator;
    private boolean error;

    public CalculatorFragment() {
    }

    public static Fragment createInstance() {
        return new CalculatorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calculator, container, false);
        getActivity().setTitle("Calculator");
        TextView title = (TextView) getActivity().findViewById(R.id.headerText);
        title.setText("Calculator");
        DealershipApplication.firebaseAnalytics(getActivity(), Constants.SCREEN_CALCULATOR);

        display = (TextView) rootView.findViewById(R.id.calc_display);
        for (int id : BUTTON_IDS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // Starts from a known state, with input empty and the display showing 0.
        clear();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calc_0: appendDigit('0'); break;
            case R.id.calc_1: appendDigit('1'); break;
            case R.id.calc_2: appendDigit('2'); break;
            case R.id.calc_3: appendDigit('3'); break;
            case R.id.calc_4: appendDigit('4'); break;
            case R.id.calc_5: appendDigit('5'); break;
            case R.id.calc_6: appendDigit('6'); break;
            case R.id.calc_7: appendDigit('7'); break;
            case R.id.calc_8: appendDigit('8'); break;
            case R.id.calc_9: appendDigit('9'); break;
            case R.id.calc_dot: appendDot(); break;
            case R.id.calc_add: operator('+'); break;
            case R.id.calc_subtract: operator('-'); break;
            case R.id.calc_multiply: operator('x'); break;
            case R.id.calc_divide: operator('/'); break;
            case R.id.calc_equals: equals(); break;
            case R.id.calc_clear: clear(); break;
            default: break;
        }
    }

    private void appendDigit(char digit) {
        if (error) {
            clear();
        }
        // A lone "0" is replaced rather than extended, so typing 0 then 7 shows 7, not 07; "0." is
        // kept because it is not equal to "0".
        if (input.toString().equals("0")) {
            input.setLength(0);
        }
        input.append(digit);
        display.setText(input);
    }

    private void appendDot() {
        if (error) {
            clear();
        }
        // A number gets at most one dot. An empty input gets a leading 0, so the dot alone shows
        // "0." and still parses as a BigDecimal.
        if (input.indexOf(".") < 0) {
            if (input.length() == 0) {
                input.append('0');
            }
            input.append('.');
        }
        display.setText(input);
    }

    /**
     * Applies the pending operator to what is typed, then waits for the next number. A second
     * operator without a number in between only replaces the pending one.
     */
    private void operator(char operator) {
        if (error) {
            return;
        }
        // With nothing typed, for example right after another operator, only the pending operator
        // changes and the accumulator is left alone.
        if (input.length() > 0) {
            // After a division by zero the new operator is not recorded and input keeps its text,
            // but error now blocks everything until reset.
            if (!applyPending()) {
                return;
            }
            // Emptying input makes the next digit start a new number while the display still shows
            // the total.
            input.setLength(0);
        }
        pendingOperator = operator;
    }

    private void equals() {
        // With nothing typed there is no right operand, so = pressed right after an operator is
        // ignored.
        if (error || input.length() == 0) {
            return;
        }
        if (applyPending()) {
            // The result moves into input and the accumulator is cleared, so a following operator
            // takes it as the first operand: 5 + 3 = leaves input "8", then x 2 = gives 16.
            pendingOperator = 0;
            input.setLength(0);
            input.append(format(accumulator));
            accumulator = null;
        }
    }

    /**
     * Combines the accumulator with the typed number; with no accumulator the typed number
     * becomes it. Returns false after a division by zero.
     */
    private boolean applyPending() {
        // Both callers check that input is not empty first; text such as "0." parses as zero.
        BigDecimal value = new BigDecimal(input.toString());
        // Covers the first number, the first number after =, and a number typed after an operator
        // pressed on an empty calculator; in each case the typed value becomes the total.
        if (accumulator == null || pendingOperator == 0) {
            accumulator = value;
        } else {
            switch (pendingOperator) {
                case '+':
                    accumulator = accumulator.add(value);
                    break;
                case '-':
                    accumulator = accumulator.subtract(value);
                    break;
                case 'x':
                    accumulator = accumulator.multiply(value);
                    break;
                case '/':
                    // signum catches every form of zero, such as 0, 0.0 or "0.".
                    if (value.signum() == 0) {
                        error = true;
                        display.setText("Error");
                        return false;
                    }
                    // DECIMAL64 limits the quotient to 16 significant digits, so 1 / 3 gives
                    // 0.3333333333333333 instead of throwing for a quotient with no exact decimal
                    // form.
                    accumulator = accumulator.divide(value, MathContext.DECIMAL64);
                    break;
                default:
                    break;
            }
        }
        // The total is shown after every step; for example, 2 + 3 x shows 5 before the 4 is typed.
        display.setText(format(accumulator));
        return true;
    }

    private void clear() {
        input.setLength(0);
        accumulator = null;
        pendingOperator = 0;
        error = false;
        display.setText("0");
    }

    /** Plain digits without trailing zeros, e.g. 2.50 gives "2.5" and 1E+2 gives "100". */
    private static String format(BigDecimal value) {
        // Rounding to 16 significant digits first also bounds the length of sums and products,
        // which BigDecimal leaves unrounded.
        BigDecimal stripped = value.round(MathContext.DECIMAL64).stripTrailingZeros();
        // Any zero, whatever its scale, is returned as "0".
        if (stripped.signum() == 0) {
            return "0";
        }
        return stripped.toPlainString();
    }
}
