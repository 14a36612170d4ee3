package br.com.talverex.mercearia.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Utilidades {

    // Formats a price with the locale's currency grouping and decimals, but without the currency symbol.
    public static String getMoneyFormat(String preco, int minimumFractionDigits){
        // Uses the default locale; for example, "1234.5" with 2 gives "1.234,50" under pt-BR.
        // preco must use a dot as decimal point.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance() ;
        formatter.setGroupingUsed(true) ;
        formatter.setPositivePrefix("");
        // Negatives keep their minus sign.
        formatter.setNegativePrefix("-");
        formatter.setMinimumFractionDigits(minimumFractionDigits);
        formatter.setMaximumFractionDigits(minimumFractionDigits);
        return formatter.format(Double.parseDouble(preco));
    }
}
