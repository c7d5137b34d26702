/*
 * Plain data holder for one music track, with string getters and setters and a shared comparator
 * that sorts tracks by title.
 */
package velvolix.addsong.photostatus.myphotosongstatus.appdata.model;

import java.util.Comparator;

public class Musicitem {
    /**
     * Fields stay null until their setter runs; DURATION is kept as text, not as a number.
     */
    String ID;
    String ARTIST;
    String TITLE;
    String DATA;
    String DISPLAYNAME;
    String DURATION;


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getARTIST() {
        return ARTIST;
    }

    public void setARTIST(String ARTIST) {
        this.ARTIST = ARTIST;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public String getDISPLAYNAME() {
        return DISPLAYNAME;
    }

    public void setDISPLAYNAME(String DISPLAYNAME) {
        this.DISPLAYNAME = DISPLAYNAME;
    }

    public String getDURATION() {
        return DURATION;
    }

    public void setDURATION(String DURATION) {
        this.DURATION = DURATION;
    }


    /**
     * Orders tracks by title, ignoring case by upper-casing both titles; e.g. "abba" and "Zed"
     * compare as "ABBA" < "ZED", so abba sorts first.
     */
    public static Comparator<Musicitem> MusicNameComparator = new Comparator<Musicitem>() {


        public int compare(Musicitem s1, Musicitem s2) {
            // A track whose title was never set has a null TITLE, so this call throws
            // NullPointerException.
            String MusicName1 = s1.getTITLE().toUpperCase();
            String MusicName2 = s2.getTITLE().toUpperCase();

            //ascending order
            return MusicName1.compareTo(MusicName2);
        }};
}
