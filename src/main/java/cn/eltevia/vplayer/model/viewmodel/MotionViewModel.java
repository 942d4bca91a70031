/*
 * Wraps a Motion for display together with its set count, inner repeat count, duration and
 * position, and can be passed between Android components as a Parcelable. compareTo orders
 * instances by that position, and ComboViewModel relies on it to sort its motion list.
 */
package cn.eltevia.vplayer.model.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import cn.eltevia.vplayer.dao.Motion;

public class MotionViewModel implements Parcelable, Comparable<MotionViewModel> {

    int duration;
    Motion motion;
    int motionSet;
    int innerRepeat;
    int order;

    /**
     * The groupRepeat argument is stored as motionSet, which getMotionSet returns.
     */
    public MotionViewModel(Motion motion, int groupRepeat, int innerRepeat, int duration, int order) {
        this.motion = motion;
        this.motionSet = groupRepeat;
        this.innerRepeat = innerRepeat;
        this.duration = duration;
        this.order = order;
    }

    public String getImageUrl() {
        return motion.getDownloadImageUrl();
    }

    public String getName() {
        return motion.getName();
    }

    public String getCode() {
        return motion.getCode();
    }

    public String getDesc() {
        return motion.getDesc();
    }

    public String getInstruction() {
        return motion.getInstruction();
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoDurationLong() {
        return motion.getVideo_duration();
    }

    /**
     * The casts apply before the division: the Long is unboxed, narrowed to int, then divided by
     * 1000 with integer division, so 90500 gives 90 and 999 gives 0. Unboxing requires a non-null
     * video duration.
     */
    public int getVideoDuration() {
        return (int) (long) motion.getVideo_duration() / 1000;
    }

    public int getIntensity() {
        return motion.getIntensity();
    }

    public int getInnerRepeat() {
        return innerRepeat;
    }

    public int getMotionSet() {
        return motionSet;
    }

    @Override
    public String toString() {
        return "MotionViewModel{" +
                "duration=" + duration +
                ", motion=" + motion +
                ", motionSet=" + motionSet +
                ", innerRepeat=" + innerRepeat +
                ", order=" + order +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes motion, motionSet, innerRepeat, duration and order in that sequence, which differs
     * from the order the fields are declared in. The Parcel constructor must read them in exactly
     * this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.motion, 0);
        dest.writeInt(this.motionSet);
        dest.writeInt(this.innerRepeat);
        dest.writeInt(this.duration);
        dest.writeInt(this.order);
    }

    protected MotionViewModel(Parcel in) {
        this.motion = in.readParcelable(Motion.class.getClassLoader());
        this.motionSet = in.readInt();
        this.innerRepeat = in.readInt();
        this.duration = in.readInt();
        this.order = in.readInt();
    }

    public static final Parcelable.Creator<MotionViewModel> CREATOR = new Parcelable.Creator<MotionViewModel>() {
        @Override
        public MotionViewModel createFromParcel(Parcel source) {
            return new MotionViewModel(source);
        }

        @Override
        public MotionViewModel[] newArray(int size) {
            return new MotionViewModel[size];
        }
    };

    /**
     * Compares by order alone, ascending: order 1 sorts before order 4, and equal orders return 0
     * whatever the other fields hold.
     */
    @Override
    public int compareTo(MotionViewModel another) {
        if (this.order < another.order) {
            return -1;
        } else if (this.order == another.order) {
            return 0;
        } else {
            return 1;
        }
    }
}
