/*
 * Turns service-history records into list titles: one TitleParent per record, in list order, each
 * an HTML snippet with the trimmed invoice date and the RO number in big bold text. The
 * constructor builds the whole list at once and getAll returns it. get keeps the first instance in
 * a static field and returns it on later calls, ignoring the arguments it is given then.
 */
package com.calnotro.twincitynissan.ServiceHistory;

import android.content.Context;

import com.calnotro.twincitynissan.model.ServiceHistoryDetailsModel;

import java.util.ArrayList;
import java.util.List;

public class Titlecreator {
    static Titlecreator instance;
    List<TitleParent> _titleParents;
    String shinvoicedate, shronumber;

    public Titlecreator(Context context, List<ServiceHistoryDetailsModel> serviceHistoryListDetail){
        _titleParents = new ArrayList<>();

        for (int i = 0; i < serviceHistoryListDetail.size(); i++) {

            // Only the invoice date is trimmed; the RO number is used as it is.
            shinvoicedate = serviceHistoryListDetail.get(i).getInvoiceDate().trim();
            shronumber = serviceHistoryListDetail.get(i).getRONumber();

            // The index is passed to format, but the text has no placeholder for it, so a title
            // shows only the record's invoice date and RO number.
            TitleParent parent = new TitleParent(String.format("<big>"+"<b>"+"Invoice Date : "+"</b>"+shinvoicedate+"<b>"+"<br>"+"<br>"+"RO Number : "+"</b>"+shronumber+"</big>", i));
            _titleParents.add(parent);

        }
    }

    public static Titlecreator get(Context context, List<ServiceHistoryDetailsModel> serviceHistoryListDetail) {
        if (instance == null)
            return instance = new Titlecreator(context, serviceHistoryListDetail);
        return instance;
    }

    public List<TitleParent> getAll() {
        return _titleParents;
    }
    /**
     * Wraps text in a font tag, e.g. ("5", "red") gives "<font color=red>5</font>".
     */
    private String getColoredSpanned(String text, String color) {
        String colored = "<font color=" + color + ">" + text + "</font>";
        return colored;
    }


}
