package com.sq.jz.sqtravel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 身份证校验: an 18-character resident ID number (17 digits and a check character 0-9 or X) with a real
 * birth date and the ISO 7064 MOD 11-2 check character.
 */
public class IDVerfity {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public boolean verify(String idCard) {
        if (!idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
