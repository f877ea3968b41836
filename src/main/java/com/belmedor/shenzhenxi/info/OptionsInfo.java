/*
 * Holds the four option lists used by the feedback form: the salutation (先生 or 女士), the category
 * (complaint, suggestion, praise, enquiry), the reply method and the complaint subclass. Each
 * getter fills its list with fixed defaults on first use if the list is null or empty, and stores
 * the defaults in the field. The object moves between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the four lists in the same order.
 */
package com.belmedor.shenzhenxi.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OptionsInfo implements Parcelable {


    private List<OptionBean> sex;
    private List<OptionBean> categories;
    private List<OptionBean> reply;
    private List<OptionBean> subclasses;

    public List<OptionBean> getSex() {
        // The defaults are stored in the field, so later calls return this same list. A setter
        // given an empty list is overridden by the defaults on the next get.
        if (sex==null||sex.size() == 0){

            sex = new ArrayList<>();
            // Each OptionBean pairs a display label with a two-digit code; the codes start at "01"
            // and rise in list order.
            sex.add(new OptionBean("先生","01"));
            sex.add(new OptionBean("女士","02"));

        }
        return sex;
    }

    public void setSex(List<OptionBean> sex) {
        this.sex = sex;
    }

    public List<OptionBean> getCategories() {
        // This follows the same lazy-fill rule as getSex, with four default categories coded "01"
        // to "04".
        if (categories==null||categories.size() == 0){
            categories = new ArrayList<>();
            categories.add(new OptionBean("投诉","01"));
            categories.add(new OptionBean("建议","02"));
            categories.add(new OptionBean("表扬","03"));
            categories.add(new OptionBean("资讯","04"));
        }
        return categories;
    }

    public void setCategories(List<OptionBean> categories) {
        this.categories = categories;
    }

    public List<OptionBean> getReply() {
        // Two reply options are used when none are set: no reply ("01") or phone reply ("02").
        if (reply==null||reply.size() == 0){
            reply = new ArrayList<>();
            reply.add(new OptionBean("无需回复","01"));
            reply.add(new OptionBean("电话回复","02"));
        }
        return reply;
    }

    public void setReply(List<OptionBean> reply) {
        this.reply = reply;
    }

    public List<OptionBean> getSubclasses() {
        // When no subclasses are set, four defaults are used: not stopping at stops, service
        // attitude, dangerous driving and other, coded "01" to "04".
        if (subclasses==null||subclasses.size() == 0){
            subclasses = new ArrayList<>();
            subclasses.add(new OptionBean("不按站停靠","01"));
            subclasses.add(new OptionBean("服务态度","02"));
            subclasses.add(new OptionBean("危险驾驶","03"));
            subclasses.add(new OptionBean("其他","04"));
        }
        return subclasses;
    }

    public void setSubclasses(List<OptionBean> subclasses) {
        this.subclasses = subclasses;
    }





    /**
     * No list is filled here; each one stays null until its getter or setter runs.
     */
    public OptionsInfo() {
    }

    /**
     * The four lists travel in the parcel; a null list arrives as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The raw fields are written, not the getter results, so default lists are parcelled only
        // if a getter has already filled them.
        dest.writeList(sex);
        dest.writeList(categories);
        dest.writeList(reply);
        dest.writeList(subclasses);
    }

    /**
     * Serializable so that the lists can be written to a parcel.
     */
    public static class OptionBean implements java.io.Serializable {
        private String SUBCLASS_NAM;
        private String SUBCLASS;

        public OptionBean(String SUBCLASS_NAM, String SUBCLASS) {
            this.SUBCLASS_NAM = SUBCLASS_NAM;
            this.SUBCLASS = SUBCLASS;
        }

        public String getSUBCLASS_NAM() {
            return SUBCLASS_NAM;
        }

        public void setSUBCLASS_NAM(String SUBCLASS_NAM) {
            this.SUBCLASS_NAM = SUBCLASS_NAM;
        }

        public String getSUBCLASS() {
            return SUBCLASS;
        }

        public void setSUBCLASS(String SUBCLASS) {
            this.SUBCLASS = SUBCLASS;
        }
    }

    @Override
    public int describeContents() {
        // A value of 0 tells Parcelable that the contents include no file descriptors.
        return 0;
    }

    /**
     * Reads the lists in the order writeToParcel wrote them.
     */
    protected OptionsInfo(Parcel in) {
        // OptionBean's class loader is passed so that the Serializable beans inside each list can
        // be resolved when the lists are read back.
        sex = in.readArrayList(OptionBean.class.getClassLoader());
        categories = in.readArrayList(OptionBean.class.getClassLoader());
        reply = in.readArrayList(OptionBean.class.getClassLoader());
        subclasses = in.readArrayList(OptionBean.class.getClassLoader());
    }

    /**
     * Android calls CREATOR to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<OptionsInfo> CREATOR = new Creator<OptionsInfo>() {
        @Override
        public OptionsInfo createFromParcel(Parcel source) {
            return new OptionsInfo(source);
        }

        @Override
        public OptionsInfo[] newArray(int size) {
            return new OptionsInfo[size];
        }
    };


}
