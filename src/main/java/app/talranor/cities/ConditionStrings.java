/*
 * Holds a fixed lookup from numeric weather condition codes, kept as strings, to Sorani Kurdish
 * description text; it is filled once in the constructor and read through describe.
 */
package app.talranor.cities;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps weather condition codes to their descriptions.
 */
public class ConditionStrings {

    /**
     * Public and mutable, so callers may add or replace entries after construction; keys are the
     * codes as decimal strings, not integers.
     */
    public Map<String, String> descriptions = new HashMap<String, String>();

    public ConditionStrings() {
        // Entries are put in ascending code order, but a HashMap keeps no order, so the order here
        // has no effect; each key appears once, so no put overwrites an earlier one.
        descriptions.put("200", "بارانێکی کەم و هەورەبروسکە");
        descriptions.put("201", "باران و هەورەبروسکە");
        descriptions.put("202", "بارانێکی زۆر و هەورەبروسکە");
        descriptions.put("210", "هەورەبروسکەی کەم");
        descriptions.put("211", "هەورەبروسکە");
        descriptions.put("212", "هەورەبروسکەی زۆر");
        descriptions.put("221", "هەورەبروسکەی تووند");
        descriptions.put("230", "هەورەبروسکە و بارانێکی ورد");
        descriptions.put("231", "هەورەبروسکە و بارانێکی کەم");
        descriptions.put("232", "هەورەبروسکەو بارانێکی زۆر");
        // Some distinct codes map to identical text, such as 300 and 310 or 301 and 311, so a
        // description cannot be mapped back to a single code.
        descriptions.put("300", "بارانێکی چڕی کەم");
        descriptions.put("301", "بارانێکی چڕ");
        descriptions.put("302", "بارانێکی چڕی زۆر");
        descriptions.put("310", "بارانێکی چڕی کەم");
        descriptions.put("311", "بارانێکی چڕ");
        descriptions.put("312", "بارانێکی چڕی ئاونگداری خەست");
        descriptions.put("313", "بارانێکی ئاونگدار");
        descriptions.put("314", "باراننێکی زۆری ئاونگدار");
        descriptions.put("321", "بارانێکی ئاونگدار");
        descriptions.put("500", "بارانێکی کەم");
        descriptions.put("501", "بارانێکی مامناوەند");
        descriptions.put("502", "بارانێکی چڕی زۆر");
        descriptions.put("503", "بارانێکی تۆف");
        descriptions.put("504", "بارانێکی زۆر تۆف");
        descriptions.put("511", "تەرزە");
        descriptions.put("520", "بارانێکی کەمی پەرتوبڵاو");
        descriptions.put("521", "تاوە باران");
        descriptions.put("522", "بارانێکی خەست");
        descriptions.put("531", "بارانێکی پەرتووبڵاو");
        descriptions.put("600", "بەفرێکی کەم");
        descriptions.put("601", "بەفر");
        descriptions.put("602", "بەفرێکی زۆر");
        // 611 reuses the exact text of 511.
        descriptions.put("611", "تەرزە");
        descriptions.put("612", "تەرزەی تاوتاو");
        descriptions.put("615", "بەفر و بارانێکی کەم");
        descriptions.put("616", "بەفر و باران");
        descriptions.put("620", "تاوە بەفری کەم");
        descriptions.put("621", "تاوە بەفر");
        descriptions.put("622", "تاوە بەفری چڕ");
        descriptions.put("701", "تەم");
        descriptions.put("711", "دوکەڵ");
        descriptions.put("721", "تەم و مژ");
        descriptions.put("731", "خۆڵباران و گێژەڵوکە");
        // 741 repeats the text of 701, and 962 later repeats 902.
        descriptions.put("741", "تەم");
        descriptions.put("751", "لم");
        descriptions.put("761", "تەپ و تۆز");
        descriptions.put("762", "خۆڵە مێشی گڕکانی");
        descriptions.put("771", "هەور و باو باران");
        descriptions.put("781", "گێژەڵووکە");
        descriptions.put("800", "ئاسمانی ساماڵ");
        descriptions.put("801", "چەند هەورێکی کەم");
        descriptions.put("802", "هەوری پەرت و بڵاو");
        descriptions.put("803", "ناوبەناو هەور");
        descriptions.put("804", "هەوری چڕ");
        // 900 and 781 differ only in spelling, so a plain string comparison treats them as
        // different descriptions.
        descriptions.put("900", "گێژەڵوکە");
        descriptions.put("901", "هەوری بەرز");
        descriptions.put("902", "گەردەلوول");
        descriptions.put("903", "سارد");
        descriptions.put("904", "گەرم");
        descriptions.put("905", "با");
        descriptions.put("906", "تاو");
        descriptions.put("951", "لەسەرخۆ");
        descriptions.put("952", "بای شەماڵ");
        descriptions.put("953", "باێکی لەسەرخۆ");
        descriptions.put("954", "شەماڵ");
        descriptions.put("955", "شەماڵی شێدار");
        descriptions.put("956", "شەماڵی تووند");
        descriptions.put("957", "بای تووند، ڕەشەبا");
        descriptions.put("958", "ڕەشەبا");
        descriptions.put("959", "ڕەشەبایەکی تووند");
        descriptions.put("960", "باوباران");
        descriptions.put("961", "باوبارانی تووند");
        // Last entry; codes between or beyond the listed ones, such as 250 or 963, have no entry.
        descriptions.put("962", "گەردەلوول");
    }

    /**
     * Plain map lookup: returns null for any code not listed, for example "805", or for a padded
     * code such as " 800", so callers must handle null.
     */
    public String describe(String code) {
        return descriptions.get(code);
    }
}
