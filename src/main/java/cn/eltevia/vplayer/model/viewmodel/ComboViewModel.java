/*
 * Wraps a Combo for display, adds a continuity value, a play-next flag and the combo's motions,
 * and can be sent between Android components as a Parcelable. Most getters delegate to the wrapped
 * combo. getMotionList and getIntensity are derived from the motions added through addMotion.
 */
package cn.eltevia.vplayer.model.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import cn.eltevia.vplayer.dao.Combo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComboViewModel implements Parcelable {

    private Combo combo;
    private int continuity;
    private boolean playNext;
    private List<MotionViewModel> motionList = new ArrayList<>();

    /**
     * Leaves combo null, so setCode and every getter that delegates to the combo need a combo from
     * the other constructor or from a parcel.
     */
    public ComboViewModel() {
    }

    public ComboViewModel(Combo combo, int continuity, boolean playNext) {
        this.combo = combo;
        this.continuity = continuity;
        this.playNext = playNext;
    }

    public void setCode(String comboCode) {
        combo.setCode(comboCode);
    }

    public String getName() {
        return combo.getName();
    }

    public String getDesc() {
        return combo.getDesc();
    }

    public Integer getDifficulty() {
        return combo.getDifficulty();
    }

    public String getEquipment() {
        return combo.getEquipment();
    }

    public String getArea() {
        return combo.getArea();
    }

    public Integer getType() {
        return combo.getType();
    }

    public String getBgMusic() {
        return combo.getBackground_music();
    }

    public Integer getVersion() {
        return combo.getVersion();
    }

    /**
     * Sorts the stored list in place by each motion's order before returning it, so the caller
     * gets the live, sorted list. Collections.sort is stable, so motions with equal order keep the
     * order in which they were added.
     */
    public List<MotionViewModel> getMotionList() {
        Collections.sort(motionList);
        return motionList;
    }

    public String getImageUrl() {
        return combo.getImage_url();
    }

    public String getCode() {
        return combo.getCode();
    }

    public int getContinuity() {
        return continuity;
    }

    public boolean isPlayNext() {
        return playNext;
    }

    public void addMotion(MotionViewModel motionViewModel) {
        motionList.add(motionViewModel);
    }

    public int getDuration() {
        return combo.getTotal_duration();
    }

    public int getTotalSize() {
        return combo.getTotal_size();
    }

    /**
     * Sums the intensity of every motion: motions with intensities 2, 3 and 5 give 10, and no
     * motions give 0. The sum does not depend on sort order.
     */
    public int getIntensity() {
        int result = 0;
        for (int i = 0; i < motionList.size(); i++) {
            result += motionList.get(i).getIntensity();
        }
        return result;
    }

    @Override
    public String toString() {
        return "ComboViewModel{" +
                "combo=" + combo +
                ", continuity=" + continuity +
                ", playNext=" + playNext +
                ", motionList=" + motionList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes combo, then continuity, then playNext, then the motion list. The Parcel
        // constructor reads them back in exactly this order.
        dest.writeParcelable(this.combo, flags);
        dest.writeInt(this.continuity);
        // Stores the boolean as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.playNext ? (byte) 1 : (byte) 0);
        dest.writeList(this.motionList);
    }

    protected ComboViewModel(Parcel in) {
        this.combo = in.readParcelable(Combo.class.getClassLoader());
        this.continuity = in.readInt();
        this.playNext = in.readByte() != 0;
        // readList appends into an existing list, so a new empty list is created first.
        this.motionList = new ArrayList<>();
        in.readList(this.motionList, MotionViewModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ComboViewModel> CREATOR = new Parcelable.Creator<ComboViewModel>() {
        @Override
        public ComboViewModel createFromParcel(Parcel source) {
            return new ComboViewModel(source);
        }

        @Override
        public ComboViewModel[] newArray(int size) {
            return new ComboViewModel[size];
        }
    };
}
