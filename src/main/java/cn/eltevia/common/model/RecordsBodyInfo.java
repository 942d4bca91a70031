/*
 * Holds one body measurement with its name, current value, unit and change since the previous
 * value. Android components pass it to each other as a Parcel, and it goes to a server as a
 * one-element JSON array of type and value. Value and delta are rounded to one decimal place each
 * time they are read, while the fields keep the raw floats. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package cn.eltevia.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordsBodyInfo implements Parcelable, Cloneable{
    //身体数据，包括体重、体脂等

    private int id;  //唯一id值
    private int type;  //身体数据项的类型
    @SerializedName("desc")
    String name;  //身体数据名称
    private Float value;  //身体数据当前值
    private String unit;  //单位
    private Float delta;  //身体数据差值

    public static RecordsBodyInfo newInstance(String name, Float value, String unit, Float delta) {
        RecordsBodyInfo bodyInfo = new RecordsBodyInfo(name, value, unit, delta);
        return bodyInfo;
    }

    /**
     * id and type stay 0 here. They are filled only by the Parcel constructor, or by Gson when it
     * maps this class from JSON.
     */
    public RecordsBodyInfo(String name, Float value, String unit, Float delta) {
        this.name = name;
        this.value = value;
        this.unit = unit;
        this.delta = delta;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Float getValue() {
        // US symbols keep the dot as the decimal separator whatever the device locale, so
        // Float.valueOf can parse the text. For example, 72.46 formats as "72.5" and reads back as
        // 72.5f.
        DecimalFormat fnum = new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US));
        String dd = fnum.format(value);
        return Float.valueOf(dd);
    }

    public String getUnit() {
        return unit;
    }

    public Float getDelta() {
        // Same one-decimal rounding as getValue. DecimalFormat rounds half-even by default, so a
        // delta of 1.25 becomes "1.2", not "1.3".
        DecimalFormat fnum = new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US));
        String dd = fnum.format(delta);
        return Float.valueOf(dd);
    }

    public void setValue(float v) {
        value = v;
    }

    public JSONArray toJSONArray() {
        JSONArray data = new JSONArray();

        JSONObject obj = new JSONObject();
        // Only type and the rounded value go into the object. On a JSONException the trace is
        // printed and the array is returned without the element, so it is empty.
        try {
            obj.put("type", this.getType());
            obj.put("value", this.getValue());
            data.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone points at the same String and Float objects, which cannot
        // change.
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. writeValue is used for value and delta so
        // that a null Float comes back as null.
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeValue(this.value);
        dest.writeString(this.unit);
        dest.writeValue(this.delta);
    }

    public static final Parcelable.Creator<RecordsBodyInfo> CREATOR = new Parcelable.Creator<RecordsBodyInfo>() {
        @Override
        public RecordsBodyInfo createFromParcel(Parcel source) {
            return new RecordsBodyInfo(source);
        }

        @Override
        public RecordsBodyInfo[] newArray(int size) {
            return new RecordsBodyInfo[size];
        }
    };

    protected RecordsBodyInfo(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
        // readValue returns the boxed Float that writeValue stored, or null when null was written.
        this.value = (Float) in.readValue(Float.class.getClassLoader());
        this.unit = in.readString();
        this.delta = (Float) in.readValue(Float.class.getClassLoader());
    }

    /**
     * Maps each type code from 0 to 7 to a fixed starting number. Any other code matches no case
     * and yields 0.0f.
     */
    public static float getDefaultValue(int bodyInfoType){
        float response = 0.0f;
        switch (bodyInfoType) {
            case 0:
                response = 60;
                break;
            case 1:
                response = 90;
                break;
            case 2:
                response = 90;
                break;
            case 3:
                response = 80;
                break;
            case 4:
                response = 80;
                break;
            case 5:
                response = 90;
                break;
            case 6:
                response = 50;
                break;
            case 7:
                response = 30;
                break;
        }
        return response;
    }
}
