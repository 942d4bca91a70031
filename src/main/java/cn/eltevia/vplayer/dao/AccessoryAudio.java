/*
 * Entity row that ties an audio URL to a combo code, a motion index and a play_at value. Its
 * accessors pass fields through unchanged. getDownloadAudioUrl derives the "f_"-prefixed form of
 * the URL.
 */
package cn.eltevia.vplayer.dao;

import android.text.TextUtils;

import cn.eltevia.vplayer.common.util.DownloadUtils;

public class AccessoryAudio {

    /**
     * Boxed types let every field be null, including id before a row has one.
     */
    private Long id;
    private String combo_code;
    private Integer motion_index;
    private Integer play_at;
    private String audio_url;

    public AccessoryAudio() {
    }

    public AccessoryAudio(Long id) {
        this.id = id;
    }

    public AccessoryAudio(Long id, String combo_code, Integer motion_index, Integer play_at, String audio_url) {
        this.id = id;
        this.combo_code = combo_code;
        this.motion_index = motion_index;
        this.play_at = play_at;
        this.audio_url = audio_url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCombo_code() {
        return combo_code;
    }

    public void setCombo_code(String combo_code) {
        this.combo_code = combo_code;
    }

    public Integer getMotion_index() {
        return motion_index;
    }

    public void setMotion_index(Integer motion_index) {
        this.motion_index = motion_index;
    }

    public Integer getPlay_at() {
        return play_at;
    }

    public void setPlay_at(Integer play_at) {
        this.play_at = play_at;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getDownloadAudioUrl() {
        // A null or empty URL returns "" instead of throwing. Otherwise ".../x.mp3" becomes
        // ".../f_x.mp3".
        return TextUtils.isEmpty(audio_url) ? "" : DownloadUtils.convertToFemaleGenderUrl(audio_url);
    }
}
