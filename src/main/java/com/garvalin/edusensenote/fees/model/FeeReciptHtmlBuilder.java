/*
 * Holds a fees-receipt HTML layout, a print-only stylesheet and a footer block as string literals,
 * and returns each one unchanged through its getter. The page text contains double-brace
 * expressions such as receiptData.feesDetails.grandTotal, fees.amount, $index and
 * getLetter($index), and nothing here fills them in. Whatever displays the string must bind those
 * names itself. The footer is static and shared by all callers. The page and the stylesheet are
 * per-instance fields, so getFooter needs no object but getHtml and getCSS do.
 */
package com.garvalin.edusensenote.fees.model;

/**
 * Has no constructor, so the default one is used, and no method changes any of the three strings
 * after initialisation.
 */
public class FeeReciptHtmlBuilder {
    /**
     * The footer is a three-cell table whose widths are percentages of the full width: an empty
     * spacer, a 100 by 100 image, and an address and contact block. Every call to getFooter
     * returns this same string.
     */
    static String footer="<p>&nbsp;</p>\n" +
            "<table width=\"100%\">\n" +
            "<tbody>\n" +
            "<tr>\n" +
            "<td style=\"width: 9.46372%;\">&nbsp;</td>\n" +
            "<td style=\"width: 17.0599%;\">\n" +
            "<p><img src=\"https://i.ytimg.com/vi/rb8Y38eilRM/maxresdefault.jpg\" alt=\"\" width=\"100\" height=\"100\" /></p>\n" +
            "</td>\n" +
            "<td style=\"width: 72%;\">\n" +
            "<p><strong>&nbsp;Address</strong></p>\n" +
            "<p>Unit 100, 1st floor Example Business Park, Sample Town, Sample City, Sample State</p>\n" +
            "<pre><strong>Contact No</strong> 000-000000000 0000000000</pre>\n" +
            "</td>\n" +
            "</tr>\n" +
            "</tbody>\n" +
            "</table>";

    /**
     * The receipt body is one concatenated literal in which each piece ends with a newline, so the
     * returned text keeps one tag per line. Double-brace expressions remain literal text. The
     * parts written with || show '--' or 0 when the bound value is empty, but only if the
     * rendering side evaluates them.
     */
    String htmlpage = "<div>\n" +
            "<div>\n" +
            "<div>\n" +
            "<div>\n" +
            "<div><img alt=\"School Logo\" width=\"150\" height=\"100\" border=1dp/></div>\n" +
            "<div>{{receiptData.schoolDetails.name}}, {{receiptData.schoolDetails.city}}\n" +
            "<p>{{receiptData.schoolDetails.address}}.{{receiptData.schoolDetails.pincode}}</p>\n" +
            "Fees Receipt</div>\n" +
            "</div>\n" +
            "<div>\n" +
            "<div>\n" +
            "<table>\n" +
            "<tbody>\n" +
            "<tr>\n" +
            "<td>Student Name</td>\n" +
            "<td>:</td>\n" +
            "</tr>\n" +
            "<tr>\n" +
            "<td>class</td>\n" +
            "<td>:</td>\n" +
            "</tr>\n" +
            "<tr>\n" +
            "<td>Roll No</td>\n" +
            "<td>:</td>\n" +
            "</tr>\n" +
            "</tbody>\n" +
            "</table>\n" +
            "</div>\n" +
            "<div>\n" +
            "<table>\n" +
            "<tbody>\n" +
            "<tr>\n" +
            "<td>Receipt No</td>\n" +
            "<td>:</td>\n" +
            "</tr>\n" +
            "<tr>\n" +
            "<td>Payment Date</td>\n" +
            "<td>:</td>\n" +
            "</tr>\n" +
            "<tr>\n" +
            "<td>Payment Mode</td>\n" +
            "<td>:</td>\n" +
            "</tr>\n" +
            "<tr>\n" +
            "<td>Transaction Id</td>\n" +
            "<td>:</td>\n" +
            "</tr>\n" +
            "</tbody>\n" +
            "</table>\n" +
            "</div>\n" +
            "</div>\n" +
            "<div>\n" +
            "<div>\n" +
            "<div>\n" +
            "<div>\n" +
            "<table>\n" +
            "<thead>\n" +
            "<tr>\n" +
            "<th>Sr No.</th>\n" +
            "<th>Fees Category</th>\n" +
            "<th>Amount</th>\n" +
            "<th>Late Fee</th>\n" +
            "<th>Net Total</th>\n" +
            "</tr>\n" +
            "</thead>\n" +
            "<tbody>\n" +
            "<tr>\n" +
            "<td>{{$index + 1 || '--' }}</td>\n" +
            "<td>\n" +
            "<ol>\n" +
            "<li>{{getLetter($index)}}) {{fees.name}}</li>\n" +
            "</ol>\n" +
            "</td>\n" +
            "<td>\n" +
            "<ul>\n" +
            "<li>{{fees.amount || '--'}}</li>\n" +
            "</ul>\n" +
            "</td>\n" +
            "<td>\n" +
            "<ul>\n" +
            "<li>{{fees.lateFeesAmount || '--'}}</li>\n" +
            "</ul>\n" +
            "</td>\n" +
            "<td>\n" +
            "<ul>\n" +
            "<li>{{fees.net_Amount || '--'}}</li>\n" +
            "</ul>\n" +
            "</td>\n" +
            "</tr>\n" +
            "</tbody>\n" +
            "</table>\n" +
            "</div>\n" +
            "</div>\n" +
            "</div>\n" +
            "</div>\n" +
            "<div>\n" +
            "<div>Total Amount{{receiptData.feesDetails.grandTotal || 0}}</div>\n" +
            "</div>\n" +
            "<div>\n" +
            "<div>Total Payment (in words ){{receiptData.feesDetails.totalInWord || 0}}</div>\n" +
            "</div>\n" +
            "<div>\n" +
            "<div>\n" +
            "<div><img src=\"assets/globals/img/icons/edusense_logo.svg\" alt=\"\" /></div>\n" +
            "<div>Address Unit 100, 1st floor Example Business Park, Sample Town, Sample City, Sample State</div>\n" +
            "<div>Contact No 000-000000000 0000000000</div>\n" +
            "</div>\n" +
            "</div>\n" +
            "</div>\n" +
            "</div>\n" +
            "</div>";

    /**
     * The style element has media="print", so browsers apply these rules only when printing. The
     * .close1 rules draw a cross inside a 29 by 21 box that sits 17px from the right and 7px from
     * the top: two white bars, each 2px wide and 24px high, rotated to +45 and -45 degrees.
     * #lateFees:first-child adds a 25px top margin.
     */
    String htmlcss = "<style media=\"print\">\n" +
            "  .close1 {\n" +
            "    position: absolute;\n" +
            "    right: 17px;\n" +
            "    top: 7px;\n" +
            "    width: 29px;\n" +
            "    height: 21px;\n" +
            "  }\n" +
            "\n" +
            "  .close1:hover {\n" +
            "    opacity: 1;\n" +
            "  }\n" +
            "\n" +
            "  .close1:before,\n" +
            "  .close1:after {\n" +
            "    position: absolute;\n" +
            "    left: 15px;\n" +
            "    content: ' ';\n" +
            "    height: 24px;\n" +
            "    width: 2px;\n" +
            "    background-color: #fff;\n" +
            "  }\n" +
            "\n" +
            "  .close1:before {\n" +
            "    transform: rotate(45deg);\n" +
            "  }\n" +
            "\n" +
            "  .close1:after {\n" +
            "    transform: rotate(-45deg);\n" +
            "  }\n" +
            "  #lateFees:first-child {\n" +
            "    margin-top: 25px;\n" +
            "  }\n" +
            "</style>";

    /**
     * Returns the markup with every placeholder unresolved. It carries no style element, so a
     * caller that wants the print rules must combine it with getCSS.
     */
    public String getHtml() {
        return htmlpage;
    }

    /**
     * Returns the stylesheet together with its surrounding style tags.
     */
    public String getCSS() {
        return htmlcss;
    }

    /**
     * Static, so it can be called without creating the builder.
     */
    public static String getFooter() {
        return footer;
    }
}
