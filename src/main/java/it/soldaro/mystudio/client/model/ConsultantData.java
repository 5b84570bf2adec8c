/*
 * Holds one consultant's detail response as nested field groups that the section fragments each
 * read a part of. No field carries a SerializedName, so JSON keys must match the field names
 * exactly.
 */
package it.soldaro.mystudio.client.model;

import java.net.URL;
import java.util.List;

public class ConsultantData {

    public String name;
    public URL logo;
    public URL news;
    public String info;
    public Contacts contacts;
    public Hours hours;
    public List<Timetable> timetable;

    public class Contacts {
        public String email;
        public String tel;
        public String cell;
        public String fax;
        public String address;
    }

    public class Hours {
        public List<HoursDay> standard;
        /**
         * Optional list: HoursFragment skips the holiday block when this is null.
         */
        public String[] holidays;

        public class HoursDay {
            public String day;
            public String value;
        }
    }

    /**
     * One month of entries, shown by TimetableFragment as a section headed by month.
     */
    public class Timetable {
        public String month;
        public List<TimetableElement> elements;

        public class TimetableElement {
            public String date;
            public String category;
            public String description;
            public String message;
        }
    }

}
