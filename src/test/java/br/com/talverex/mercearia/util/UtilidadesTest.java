/*
 * Checks getMoneyFormat under pt-BR: dot grouping, comma decimals, the second argument as fixed
 * decimal places, and the minus sign kept, for example ("1234.5", 2) gives "1.234,50".
 */
package br.com.talverex.mercearia.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class UtilidadesTest {

    @Test
    public void getMoneyFormatAgrupaFixaAsCasasEMantemOSinal() {
        Locale.setDefault(new Locale("pt", "BR"));
        assertEquals("1.234,50", Utilidades.getMoneyFormat("1234.5", 2));
        assertEquals("5,2", Utilidades.getMoneyFormat("5.2", 1));
        assertEquals("-1.234,50", Utilidades.getMoneyFormat("-1234.5", 2));
    }
}
