/*
 * Wraps an Agenda for display, collects the ComboViewModels that belong to it, and can be passed
 * between Android components as a Parcelable. The simple getters delegate to the wrapped agenda,
 * while the combo list is built up through addCombo.
 */
package cn.eltevia.vplayer.model.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import cn.eltevia.vplayer.dao.Agenda;

import java.util.ArrayList;
import java.util.List;

public class AgendaViewModel implements Parcelable {

    private Agenda agenda;
    private List<ComboViewModel> comboViewModels = new ArrayList<>();

    public AgendaViewModel(Agenda agenda) {
        this.agenda = agenda;
    }

    public String getCode() {
        return agenda.getCode();
    }

    public Integer getVersion() {
        return agenda.getVersion();
    }

    public Integer getOrder() {
        return agenda.getOrder();
    }

    public String getName() {
        return agenda.getName();
    }

    public String getDesc() {
        return agenda.getDesc();
    }

    public String getImage_url() {
        return agenda.getImage_url();
    }

    /**
     * Appends without checking for duplicates, so a combo added twice appears twice.
     */
    public void addCombo(ComboViewModel comboViewModel) {
        this.comboViewModels.add(comboViewModel);
    }

    /**
     * Returns the live list, so callers that modify it change this model.
     */
    public List<ComboViewModel> getComboViewModels() {
        return comboViewModels;
    }

    @Override
    public String toString() {
        return "agendaCode : " + agenda.getCode() + " version " + agenda.getVersion() +
                " size : " + comboViewModels.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the agenda first and the combo list second. The Parcel constructor reads them back in
     * the same order, so both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.agenda, 0);
        dest.writeTypedList(this.comboViewModels);
    }

    protected AgendaViewModel(Parcel in) {
        this.agenda = in.readParcelable(Agenda.class.getClassLoader());
        // createTypedArrayList builds a new list, which replaces the empty one from the field
        // initializer.
        this.comboViewModels = in.createTypedArrayList(ComboViewModel.CREATOR);
    }

    public static final Parcelable.Creator<AgendaViewModel> CREATOR = new Parcelable.Creator<AgendaViewModel>() {
        @Override
        public AgendaViewModel createFromParcel(Parcel source) {
            return new AgendaViewModel(source);
        }

        @Override
        public AgendaViewModel[] newArray(int size) {
            return new AgendaViewModel[size];
        }
    };
}
