/*
 * Builds the fixed catalogue of cities as NamedLink entries, each made from three strings, and
 * returns them in a TreeSet ordered by sort key. The set's comparator looks only at the sort key,
 * so ordering and duplicate detection both rest on that one field and ignore the other strings.
 * Nothing is cached: each call to getCities constructs and fills a new set.
 */
package app.talranor.cities;

import java.util.Comparator;
import java.util.TreeSet;

import app.model.NamedLink;

public class CityRepository {

    /**
     * Callers get their own set, so adding to or removing from it never affects later calls.
     */
    public TreeSet<NamedLink> getCities() {

        // Equality in the set comes from this comparator alone: two entries whose sort keys
        // compare as 0 count as the same, and add then keeps the earlier entry and returns false.
        TreeSet<NamedLink> citySet = new TreeSet<NamedLink>(new Comparator<NamedLink>() {
            @Override
            public int compare(NamedLink a, NamedLink b) {

                // String.compareTo orders by UTF-16 code unit values, not by any locale's
                // alphabet, so Kurdish letters sort by their Unicode positions; a null sort key on
                // either side throws NullPointerException.
                return a.sortKey.compareTo(b.getSortKey());
            }
        });

        // The order of these add calls has no effect on iteration order, which comes only from the
        // comparator.
        citySet.add(new NamedLink("98463", "سلێمانی", "باشوور"));
        citySet.add(new NamedLink("94787", "کەرکوک", "باشوور"));
        citySet.add(new NamedLink("95446", "هەولێر", "باشوور"));
        citySet.add(new NamedLink("96994", "دهۆک", "باشوور"));
        citySet.add(new NamedLink("96205", "هەڵەبجە", "باشوور"));
        citySet.add(new NamedLink("97417", "چەمچەماڵ", "باشوور"));
        citySet.add(new NamedLink("89570", "زاخۆ", "باشوور"));
        citySet.add(new NamedLink("92002", "ڕەواندوز", "باشوور"));
        citySet.add(new NamedLink("94220", "کۆیسنجق", "باشوور"));
        citySet.add(new NamedLink("7097617", "هیران", "باشوور"));
        // The leading space is kept as part of this string; wherever it is compared, a space comes
        // before any letter in code-unit order.
        citySet.add(new NamedLink("94298", " کەلاروکفری", "باشوور"));
        citySet.add(new NamedLink("98012", "پێنجوێن", "باشوور"));
        citySet.add(new NamedLink("448149", "شەنگال", "باشوور"));
        citySet.add(new NamedLink("90026", "تۆزخورماتو", "باشوور"));

        // The third string here starts with a space, so it is not equal to the plain form used by
        // the other entries of this group.
        citySet.add(new NamedLink("130802", "ئیلام", " ڕۆژهەڵات"));
        citySet.add(new NamedLink("23814", "کرماشان", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("131962", "هەرسین", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("24851", "نورئاباد", "ڕۆژهەڵات"));

        citySet.add(new NamedLink("126409", "خودەشت", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("130245", "جوانڕۆ", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("128905", "کامیاران", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("114049", "سنقر", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("132144", "هەمەدان", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("128831", "کنگاور", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("122915", "نهاوەند", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("125185", "ملایر", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("140044", "بۆروجەد", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("142872", "ئەسەدئاباد", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("117574", "سنە", "ڕۆژهەڵات"));

        citySet.add(new NamedLink("140521", "بیجار", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("141584", "بانە", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("117392", "سەقز", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("139889", "بۆکان", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("113508", "تکاب", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("117793", "شاهین دز", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("121110", "پیرانشهر", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("125446", "مەهاباد", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("124085", "میاندەواب", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("122698", "نەغەدە", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("121795", "شنۆ", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("121801", "ورمێ", "ڕۆژهەڵات"));
        citySet.add(new NamedLink("117656", "سڵماس", "ڕۆژهەڵات"));


        //BAKOR/////////////////////////////////////////////////////////////////////////

        citySet.add(new NamedLink("301209", "شەمزینان", " باکور"));
        citySet.add(new NamedLink("296173", "یوکسەکۆڤا", "باکور"));
        citySet.add(new NamedLink("318137", "هەکاری", "باکور"));
        citySet.add(new NamedLink("298117", "وان", "باکور"));
        citySet.add(new NamedLink("300822", "سێرت", "باکور"));
        citySet.add(new NamedLink("321836", "باتمان", "باکور"));
        citySet.add(new NamedLink("316541", "دیاربەکر", "باکور"));
        citySet.add(new NamedLink("298033", "وێرانشار", "باکور"));
        citySet.add(new NamedLink("298333", "رها", "باکور"));
        citySet.add(new NamedLink("320581", "بۆزۆڤا", "باکور"));
        citySet.add(new NamedLink("300075", "پڕسوس", "باکور"));
        citySet.add(new NamedLink("314830", "غازیعنتاب", "باکور"));
        citySet.add(new NamedLink("315530", "ئیرکس", "باکور"));
        citySet.add(new NamedLink("304081", "مووش", "باکور"));
        citySet.add(new NamedLink("305750", "کوڵپ", "باکور"));
        citySet.add(new NamedLink("300075", "سروچ", "باکور"));

        //ROJAVA//////////////////////////////////////////////////////////////////////////////
        citySet.add(new NamedLink("173811", "حەسەکە", "ڕۆژئاوا"));
        citySet.add(new NamedLink("174186", "عفرین", "ڕۆژئاوا"));
        citySet.add(new NamedLink("172082", "ئەعازاز", "ڕۆژئاوا"));
        citySet.add(new NamedLink("300075", "کۆبانی", "ڕۆژئاوا"));
        citySet.add(new NamedLink("324944", "گرێسپی", "ڕۆژئاوا"));


        // The returned set iterates in ascending sort-key order and holds at most one entry per
        // distinct sort key.
        return citySet;
    }

}
