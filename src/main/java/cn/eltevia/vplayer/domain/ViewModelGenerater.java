/*
 * Builds display and playback models from the stored agenda, combo and motion records fetched
 * through DaoManager. Agenda and combo lookups rebuild the whole agenda tree on each call and then
 * search it by code. Playback lists turn a combo's ordered motion entries, REST entries included,
 * into player motions with navigation flags, per-entry audio data and accessory audio keyed by
 * play time. generatePlayerList must fill the shared motionsetToIndex map through
 * buildMotionsetPosMap before generateAudioResources reads it, because run grouping and audio
 * header types come from that map.
 */
package cn.eltevia.vplayer.domain;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.eltevia.vplayer.IVPlayerCallback;
import cn.eltevia.vplayer.common.util.DownloadUtils;
import cn.eltevia.vplayer.dao.AccessoryAudio;
import cn.eltevia.vplayer.dao.Agenda;
import cn.eltevia.vplayer.dao.AgendaCombo;
import cn.eltevia.vplayer.dao.Combo;
import cn.eltevia.vplayer.dao.ComboMotion;
import cn.eltevia.vplayer.dao.Motion;
import cn.eltevia.vplayer.db.DaoManager;
import cn.eltevia.vplayer.model.player.AudioResource;
import cn.eltevia.vplayer.model.player.BasePlayerMotion;
import cn.eltevia.vplayer.model.player.RestMotion;
import cn.eltevia.vplayer.model.player.VideoMotion;
import cn.eltevia.vplayer.model.viewmodel.AgendaViewModel;
import cn.eltevia.vplayer.model.viewmodel.ComboViewModel;
import cn.eltevia.vplayer.model.viewmodel.MotionViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds only static helpers; the one piece of state is the run map below, which every call shares.
 */
public class ViewModelGenerater {

    /**
     * Maps the list index where each run of consecutive equal non-REST entries starts to that
     * run's length. It is a TreeMap so keys come back in ascending order, which lastKey and the
     * key list in generateAudioResources depend on. Each buildMotionsetPosMap call rebuilds it
     * from scratch.
     */
    private static Map<Integer, Integer> motionsetToIndex = new TreeMap<>();

    /**
     * Rebuilds every agenda through getAgendas with no callback, then returns the first one whose
     * code equals the given code, or null if none matches.
     */
    public static AgendaViewModel getAgendaViewMode(String code) {
        List<AgendaViewModel> list = ViewModelGenerater.getAgendas(null);
        for (AgendaViewModel agendaViewModel : list) {
            if (agendaViewModel.getCode().equals(code)) {
                return agendaViewModel;
            }
        }
        return null;
    }

    /**
     * Searches the combos of every rebuilt agenda in agenda order and returns the first combo with
     * the given code. A combo listed under two agendas therefore resolves to the copy under the
     * higher-ordered agenda. Returns null when the code is absent.
     */
    public static ComboViewModel getComboViewModel(String code) {
        List<AgendaViewModel> list = ViewModelGenerater.getAgendas(null);
        if (null != list) {
            for (AgendaViewModel agendaViewModel : list) {
                for (ComboViewModel comboViewModel : agendaViewModel.getComboViewModels()) {
                    if (comboViewModel.getCode().equals(code)) {
                        return comboViewModel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Assembles agenda view models, each holding its combos, and each combo holding one view model
     * per distinct non-REST motion entry. A missing combo always throws, while a missing motion
     * list or motion only throws when a callback is passed.
     */
    public static List<AgendaViewModel> getAgendas(IVPlayerCallback callback) throws VPlayerException {
        List<AgendaViewModel> agendaViewModelList = new ArrayList<>();

        List<Agenda> agendas = DaoManager.getAllAgendas();

        if (null != agendas && !agendas.isEmpty()) {
            Collections.sort(agendas, new Comparator<Agenda>() {
                @Override
                public int compare(Agenda l, Agenda r) {
                    // Sorts by descending order, so the agenda with the largest order comes first.
                    return r.getOrder() - l.getOrder();
                }
            });

            for (Agenda agenda : agendas) {
                AgendaViewModel agendaViewModel = new AgendaViewModel(agenda);

                List<AgendaCombo> agendaCombos = DaoManager.getAgendaCombos(agenda.getCode());

                for (int j = 0; j < agendaCombos.size(); ++j) {
                    AgendaCombo agendaCombo = agendaCombos.get(j);

                    Combo combo = DaoManager.getCombo(agendaCombo.getCombo_code());
                    if (combo == null) {
                        throw new VPlayerException("query failed combo : " + agendaCombo.getCombo_code());
                    }

                    // A combo is marked to run straight into the next one when it has a positive
                    // continuity equal to the following combo's. For continuities 2, 2, 0 the
                    // flags come out true, false, false, and the last combo is never marked.
                    boolean isPlayNext = false;
                    if (agendaCombo.getContinuity() > 0 && j < agendaCombos.size() - 1 && (agendaCombo.getContinuity().equals(agendaCombos.get(j + 1).getContinuity()))) {
                        isPlayNext = true;
                    }
                    ComboViewModel comboViewModel = new ComboViewModel(combo, agendaCombo.getContinuity(), isPlayNext);

                    List<ComboMotion> comboMotions = DaoManager.getComboMotions(combo.getCode());
                    if (comboMotions == null && null != callback) {
                        throw new VPlayerException("query failed combo : " + combo.getCode());
                    }
                    // Counts how often each ComboMotion occurs, using ComboMotion's equals and
                    // hashCode, so repeated equal entries become one view model that carries a
                    // count.
                    Map<ComboMotion, Integer> counterMap = new HashMap<ComboMotion, Integer>();
                    for (ComboMotion cm : comboMotions) {
                        if (cm.getMotion_code().equals("REST")) {
                            continue;
                        }
                        Integer counter = counterMap.get(cm);
                        counterMap.put(cm, (counter == null) ? 1 : counter + 1);
                    }
                    // Iterates in HashMap order, so motions are added to the combo in an order
                    // that need not match the stored list; each entry's own order value is passed
                    // on to MotionViewModel.
                    for (ComboMotion cm : counterMap.keySet()) {
                        Motion motion = DaoManager.getMotion(cm.getMotion_code());
                        if (motion == null && null != callback) {
                            throw new VPlayerException("query failed motion : " + cm.getMotion_code());
                        }
                        MotionViewModel motionViewModel = new MotionViewModel(motion, counterMap.get(cm), cm.getRepeat(), cm.getDuration(), cm.getOrder());
                        comboViewModel.addMotion(motionViewModel);
                    }
                    agendaViewModel.addCombo(comboViewModel);
                }

                agendaViewModelList.add(agendaViewModel);
            }
        }
        return agendaViewModelList;
    }

    /**
     * Builds a preview list with one video per distinct motion code. Repeat and duration come from
     * that code's first entry, REST entries and later duplicates are dropped, and no audio is
     * attached.
     */
    public static List<BasePlayerMotion> generatePreviewPlayerList(String comboCode) {
        List<BasePlayerMotion> playerList = new ArrayList<>();
        List<ComboMotion> cmList = DaoManager.getComboMotions(comboCode);
        Set<String> motionSet = new HashSet<>();
        for (int i = 0; i < cmList.size(); i++) {
            if (Utils.isRestMotion(cmList.get(i).getMotion_code())) {
                continue;
            }
            if (motionSet.contains(cmList.get(i).getMotion_code())) {
                continue;
            }
            Motion motion = DaoManager.getMotion(cmList.get(i).getMotion_code());
            ComboMotion currentComboMotion = cmList.get(i);
            motionSet.add(cmList.get(i).getMotion_code());
            BasePlayerMotion playerMotion = new VideoMotion(motion);
            playerMotion.setRepeat(cmList.get(i).getRepeat());
            playerMotion.setDuration(cmList.get(i).getDuration());
            // play by duration if set, otherwise by repeat count
            if (currentComboMotion.getDuration().intValue() > 0) {
                playerMotion.setPlayMode(BasePlayerMotion.MODE_PLAY_BY_DURATION);
            } else if (currentComboMotion.getRepeat().intValue() > 0) {
                playerMotion.setPlayMode(BasePlayerMotion.MODE_PLAY_BY_COUNT);
            } else {
                throw new IllegalArgumentException(" Illegal play motion duration : " + currentComboMotion.getDuration() + " count : " + playerMotion.getRepeat());
            }
            playerList.add(playerMotion);
        }

        // Navigation flags follow preview list positions: for three items they are (no pre, next),
        // (pre, next), (pre, no next), and a single item gets neither.
        for (int i = 0; i < playerList.size(); ++i) {
            if (playerList.size() == 1) {
                playerList.get(i).setHasPre(false);
                playerList.get(i).setHasNext(false);
            } else if (i == 0) {
                playerList.get(i).setHasPre(false);
                playerList.get(i).setHasNext(true);
            } else if (i == playerList.size() - 1) {
                playerList.get(i).setHasPre(true);
                playerList.get(i).setHasNext(false);
            } else {
                playerList.get(i).setHasPre(true);
                playerList.get(i).setHasNext(true);
            }
        }

        return playerList;
    }

    /**
     * Produces the full playback sequence for a combo, rests included. Index i of cmList, of
     * audioResources and of the navigation checks all refer to the same entry.
     */
    public static List<BasePlayerMotion> generatePlayerList(String comboCode) {
        List<BasePlayerMotion> playerList = new ArrayList<>();
        List<ComboMotion> cmList = DaoManager.getComboMotions(comboCode);

        // generate motion set position map
        buildMotionsetPosMap(cmList);

        // generate audio resources
        List<AudioResource> audioResources = generateAudioResources(cmList);

        // Every cmList entry, REST included, needs its own audio resource, because entries are
        // paired with resources by index below.
        if (audioResources.size() != cmList.size()) {
            throw new IllegalStateException(" generate player list size " + audioResources.size() + " ," + cmList.size());
        }

        for (int i = 0; i < cmList.size(); ++i) {
            BasePlayerMotion playerMotion = null;
            // A REST is built from the motion that follows it and always plays by duration.
            if (Utils.isRestMotion(cmList.get(i).getMotion_code())) {
                if (i + 1 < cmList.size()) {
                    Motion nextMotion = DaoManager.getMotion(cmList.get(i + 1).getMotion_code());
                    playerMotion = new RestMotion(nextMotion);
                    playerMotion.setCode("REST");
                    playerMotion.setDuration(cmList.get(i).getDuration());
                    playerMotion.setPlayMode(BasePlayerMotion.MODE_PLAY_BY_DURATION);
                    playerMotion.setRepeat(cmList.get(i).getRepeat());
                } else {
                    // A REST after the last motion leads to nothing and is not played.
                    continue;
                }
            } else {
                Motion motion = DaoManager.getMotion(cmList.get(i).getMotion_code());
                ComboMotion currentComboMotion = cmList.get(i);
                playerMotion = new VideoMotion(motion);
                playerMotion.setRepeat(cmList.get(i).getRepeat());
                playerMotion.setDuration(cmList.get(i).getDuration());
                // play by duration if set, otherwise by repeat count
                if (currentComboMotion.getDuration().intValue() > 0) {
                    playerMotion.setPlayMode(BasePlayerMotion.MODE_PLAY_BY_DURATION);
                } else if (currentComboMotion.getRepeat().intValue() > 0) {
                    playerMotion.setPlayMode(BasePlayerMotion.MODE_PLAY_BY_COUNT);
                } else {
                    // An entry with neither a positive duration nor a positive repeat aborts the
                    // whole list.
                    throw new IllegalArgumentException(" Illegal play motion duration : " + currentComboMotion.getDuration() + " count : " + playerMotion.getRepeat());
                }
            }
            // set audio resource
            playerMotion.setAudioResource(audioResources.get(i));
            // set hasPre and hasNext
            if (cmList.size() == 1) {
                playerMotion.setHasPre(false);
                playerMotion.setHasNext(false);
            } else if (i == 0) {
                playerMotion.setHasPre(false);
                playerMotion.setHasNext(true);
            } else if (i == cmList.size() - 1) {
                playerMotion.setHasPre(true);
                playerMotion.setHasNext(false);
            } else {
                playerMotion.setHasPre(true);
                playerMotion.setHasNext(true);
                // Middle entries at or after the start of the final run lose hasNext. With runs
                // starting at 0, 3 and 6 in an 8-entry list, entry 6 gets pre only even though
                // entry 7 follows. Positions here are cmList positions, not playerList positions.
                if (null != motionsetToIndex && motionsetToIndex.size() > 0) {
                    int lastMotionIndex = ((TreeMap<Integer, Integer>) motionsetToIndex).lastKey();
                    if (i >= lastMotionIndex) {
                        playerMotion.setHasPre(true);
                        playerMotion.setHasNext(false);
                    }
                }
            }
            playerList.add(playerMotion);
        }

        // generate accessory audio map
        List<AccessoryAudio> accessoryAudios = DaoManager.getAccessoryAudioByComboCode(comboCode);
        if (null == accessoryAudios) {
            return playerList;
        }
        // motion_index addresses playerList, which has no trailing REST, so indices at or past its
        // size are skipped rather than failing.
        int playerListSize = playerList.size();
        for (AccessoryAudio accessoryAudio : accessoryAudios) {
            int position = accessoryAudio.getMotion_index();
            if (position < playerListSize) {
                BasePlayerMotion basePlayerMotion = playerList.get(position);
                if (null == basePlayerMotion.getAccessoryAudioMap()) {
                    basePlayerMotion.setAccessoryAudioMap(new SparseArray<AccessoryAudio>());
                }
                // Entries are keyed by play time in a lazily created SparseArray; a second
                // accessory audio with the same play time at the same position replaces the first.
                basePlayerMotion.getAccessoryAudioMap().put(accessoryAudio.getPlay_at(), accessoryAudio);
            }
        }

        return playerList;
    }

    /**
     * Groups consecutive equal non-REST entries into runs, comparing each entry with the previous
     * non-REST entry through ComboMotion.equals, so a REST between two equal entries does not
     * split their run. For A, A, REST, A, B, B the map becomes {0: 3, 4: 2}.
     */
    private static void buildMotionsetPosMap(List<ComboMotion> comboMotions) {
        motionsetToIndex.clear();

        int currentKey = 0;
        int lastPos = 0;

        for (int i = 0; i < comboMotions.size(); ++i) {
            ComboMotion currentComboMotion = comboMotions.get(i);
            if (currentComboMotion.getMotion_code().equals("REST")) {
                continue;
            }

            // lastPos starts at 0, so when entry 0 is non-REST it matches itself and opens the run
            // at key 0.
            if (!comboMotions.get(lastPos).equals(currentComboMotion)) {
                currentKey = i;
            }

            Integer counter = motionsetToIndex.get(currentKey);
            motionsetToIndex.put(currentKey, (counter == null) ? 1 : counter + 1);
            lastPos = i;
        }
    }

    /**
     * Returns the nearest run start at or below pos by scanning downward, or -1 when no run starts
     * at or before it. With starts {0, 4}, pos 3 gives 0 and pos 5 gives 4.
     */
    private static int findKey(int pos) {
        for (int i = pos; i >= 0; --i) {
            if (motionsetToIndex.keySet().contains(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts non-REST entries in the inclusive range from..to, and returns 0 when from exceeds to.
     */
    private static int getMotionNumberWithoutRestBetween(List<ComboMotion> comboMotions, int from, int to) {
        int number = 0;
        for (int i = from; i <= to; ++i) {
            if (!comboMotions.get(i).getMotion_code().equals("REST")) {
                number++;
            }
        }
        return number;
    }

    /**
     * Builds one audio resource per entry, marking where runs begin and end and where each entry
     * sits inside its run. Outside the single-entry case, it relies on motionsetToIndex already
     * describing this same list.
     */
    public static List<AudioResource> generateAudioResources(List<ComboMotion> comboMotions) {
        List<AudioResource> audioResources = new ArrayList<>();

        // A lone entry is treated as the first and only item of a one-entry run, with no duration
        // or repeat set.
        if (comboMotions.size() == 1) {
            AudioResource audioResource = new AudioResource();
            audioResource.setAudioHeaderType(1);
            Motion singleMotion = DaoManager.getMotion(comboMotions.get(0).getMotion_code());
            audioResource.setAudioPath(DownloadUtils.convertUrlToDownloadPath(singleMotion.getDownloadAudioUrl()));
            audioResource.setGroupNumber(1);
            audioResource.setGroupIndex(1);
            audioResources.add(audioResource);
            return audioResources;
        }

        // Run starts in ascending order, taken from the TreeMap keys.
        List<Integer> motionSetPosList = new ArrayList<>(motionsetToIndex.keySet());

        for (int i = 0; i < comboMotions.size(); i++) {
            AudioResource audioResource = new AudioResource();
            // header type: 1 first set, 3 last set, 4 rest, 0 otherwise
            if (i == motionSetPosList.get(0)) {
                audioResource.setAudioHeaderType(1);
            } else if (i == motionSetPosList.get(motionSetPosList.size() - 1)) {
                audioResource.setAudioHeaderType(3);
            } else if (comboMotions.get(i).getMotion_code().equals("REST")) {
                audioResource.setAudioHeaderType(4);
            } else {
                audioResource.setAudioHeaderType(0);
            }

            Motion currentMotion = DaoManager.getMotion(comboMotions.get(i).getMotion_code());
            // An entry whose code has no Motion, or whose motion has no audio URL, gets an empty
            // path.
            audioResource.setAudioPath(currentMotion != null && !TextUtils.isEmpty(currentMotion.getDownloadAudioUrl()) ?
                    DownloadUtils.convertUrlToDownloadPath(currentMotion.getDownloadAudioUrl()) : "");
            audioResource.setDuration(comboMotions.get(i).getDuration());
            // A REST before the first run counts with that first run.
            int hit = findKey(Math.max(i, motionSetPosList.get(0)));
            // The group number is the run's length, and the group index counts non-REST entries
            // from the run start to this entry inclusive. For A, A, REST, A, B, B, the REST at
            // index 2 gets 3 and 2, and index 4 gets 2 and 1. For REST, A, A, the leading REST
            // maps to start 1 and gets index 0.
            audioResource.setGroupNumber(motionsetToIndex.get(hit));
            int motionGroupIndex = getMotionNumberWithoutRestBetween(comboMotions, hit, i);
            audioResource.setGroupIndex(motionGroupIndex);
            audioResource.setInnerRepeat(comboMotions.get(i).getRepeat());

            audioResources.add(audioResource);
        }

        return audioResources;
    }
}
