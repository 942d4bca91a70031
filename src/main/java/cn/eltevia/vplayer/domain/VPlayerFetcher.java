/*
 * Keeps the locally stored agendas and combos in step with the server through a chain of up to
 * four HTTP calls, each started from the previous call's success handler on a worker thread. check
 * starts checkAgenda. Missing or outdated days lead to getAgenda, and both paths then send
 * checkCombo the stored combo versions. Combos the server marks for update lead to getCombo.
 * Agendas and combos the server no longer lists are deleted along the way. The chain ends with
 * onResult(0) from checkCombo when no combo needs fetching, onResult(1) after getCombo stores
 * combos, or onFailed(-1).
 */
package cn.eltevia.vplayer.domain;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.eltevia.vplayer.IVPlayerCallback;
import cn.eltevia.vplayer.VPlayerParams;
import cn.eltevia.vplayer.common.debug.VLog;
import cn.eltevia.vplayer.common.request.VRequestLoader;
import cn.eltevia.vplayer.common.thread.ThreadPool;
import cn.eltevia.vplayer.common.util.PreferenceUtils;
import cn.eltevia.vplayer.dao.Agenda;
import cn.eltevia.vplayer.dao.AgendaCombo;
import cn.eltevia.vplayer.dao.Combo;
import cn.eltevia.vplayer.db.DaoManager;
import cn.eltevia.vplayer.model.entity.AgendaEntity;
import cn.eltevia.vplayer.model.entity.CheckAgendaMsg;
import cn.eltevia.vplayer.model.entity.CheckComboMsg;
import cn.eltevia.vplayer.model.entity.ComboEntity;
import cn.eltevia.vplayer.model.entity.GetAgendaMsg;
import cn.eltevia.vplayer.model.entity.GetComboMsg;
import cn.eltevia.vplayer.model.entity.MsgUtils;
import cn.eltevia.vplayer.model.viewmodel.AgendaViewModel;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fetch agenda combo related data from server, store it in
 * database and invoke {@link IVPlayerCallback} with fetched data
 */
public class VPlayerFetcher {

  private static final String TAG = "VPlayerFetcher";

  /**
   * Every onResult and onFailed call is guarded by a null check, so with a null callback the sync
   * and database writes still run but nothing is reported.
   */
  IVPlayerCallback mCallback;
  /**
   * Supplies app id, pc and uid, read once in check; the sport level comes from a static getter
   * instead.
   */
  VPlayerParams mParams;

  public VPlayerFetcher(IVPlayerCallback callback, VPlayerParams params) {
    this.mCallback = callback;
    this.mParams = params;
  }

  /**
   * check all agenda and update those changed
   */
  public void check() {
    String appId = mParams.getAppId();
    String pc = mParams.getPc();
    String userId = mParams.getUid();
    int sportLevel = VPlayerParams.getSportLevel();

    checkAgenda(appId, pc, userId, sportLevel);
  }

  /**
   * Collects the server days whose stored Agenda, looked up by the day as a string code, is
   * missing or older than the server's updatetime. For example, stored version 100 against
   * updatetime 120 is included, while equal values are skipped. The result is never null and is
   * empty when everything is current.
   */
  private List<Integer> getUpdateDays(CheckAgendaMsg msg) {
    List<AgendaEntity> agendaEntities = msg.getAgendaEntities();

    List<Integer> days = new ArrayList<>();

    for (AgendaEntity agendaEntity : agendaEntities) {
      Agenda agenda = DaoManager.getAgenda(String.valueOf(agendaEntity.getDay()));
      if (agenda == null || agenda.getVersion() < agendaEntity.getUpdatetime()) {
        days.add(agendaEntity.getDay());
      }
    }

    return days;
  }

  /**
   * Lists every server day as a string, the same form used as the Agenda code, so
   * deleteUnusedAgendas can match stored rows against it.
   */
  private List<String> getAllDays(CheckAgendaMsg msg) {
    List<AgendaEntity> agendaEntities = msg.getAgendaEntities();

    List<String> days = new ArrayList<>();

    for (AgendaEntity agendaEntity : agendaEntities) {
      days.add(String.valueOf(agendaEntity.getDay()));
    }

    return days;
  }

  /**
   * First step of the chain: checkAgenda, then getAgenda if any day changed, then checkCombo, then
   * getCombo if any combo changed. Parsing and database work run on a worker thread. An empty body
   * reports onFailed(-1); a non-success error code or an unreadable body ends the chain with no
   * callback.
   */
  private void checkAgenda(final String appId, final String pc,
      final String uid, final int sportLevel) {
    VLog.i(TAG, " checkAgenda : " + VUrlUtils.formatCheckAgendaUrl(appId, uid, pc, sportLevel));

    VRequestLoader.loadData(VUrlUtils.formatCheckAgendaUrl(appId, uid, pc, sportLevel), new Listener<String>() {
      @Override public void onResponse(final String ret) {
        VLog.i(TAG, " checkAgenda onResponse: " + ret);
        ThreadPool.runOnWorker(new Runnable() {
          @Override public void run() {
            if (!TextUtils.isEmpty(ret)) {
              CheckAgendaMsg msg = JsonFractory.fromJson(ret, CheckAgendaMsg.class);

              if (msg != null && MsgUtils.isSuccess(msg.getError_code())) {
                List<Integer> days = getUpdateDays(msg);
                // Only agendas whose days are absent from the server list are removed, so this
                // does not change the days just computed.
                deleteUnusedAgendas(getAllDays(msg));
                if (days == null || days.isEmpty()) {
                  // update combo
                  Map<String, Integer> comboCodeWithUpdatetime = new ArrayMap<>();

                  List<Combo> combos = DaoManager.getAllCombos();
                  for (Combo combo : combos) {
                    comboCodeWithUpdatetime.put(combo.getCode(), combo.getVersion());
                  }
                  checkCombo(appId, pc, uid, Utils.formatCheckComboJson(comboCodeWithUpdatetime));
                } else {
                  // The changed days are joined by Utils.formatArray into the codelist value for
                  // getAgenda.
                  String codes = Utils.formatArray(days.toArray());
                  getAgenda(appId, pc, uid, sportLevel, codes);
                }
              }
            } else {
              if (mCallback != null) {
                mCallback.onFailed(-1);
              }
            }
          }
        });
      }
    }, new ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        VLog.r(TAG, "checkAgenda onErr : " + error);
        if (mCallback != null) {
          mCallback.onFailed(-1);
        }
      }
    });
  }

  private void getAgenda(final String appId, final String pc, final String uid
      , final int sportLevel, final String dayList) {
    // The logged URL carries codelist in the query, but the request posts it as the "codelist"
    // form field to the URL without it.
    VLog.i(TAG, " getAgenda : " + VUrlUtils.formatGetAgendaUrl(appId, uid, pc, sportLevel, dayList));
    Map<String, String> params = new HashMap<>();
    params.put("codelist", dayList);

    VRequestLoader.postRequest(VUrlUtils.formatGetAgendaUrl(appId, uid, pc, sportLevel),
        params, new Listener<String>() {
          @Override public void onResponse(final String ret) {
            VLog.i(TAG, " getAgenda  onResponse" + ret);

            ThreadPool.runOnWorker(new Runnable() {
              @Override public void run() {
                GetAgendaMsg msg = JsonFractory.fromJson(ret, GetAgendaMsg.class);

                // An empty or unreadable body parses to null and fails like an error code.
                if (msg != null && MsgUtils.isSuccess(msg.getError_code())) {
                  // save agenda to database
                  final List<AgendaEntity> agendaEntities = msg.getAgendas();
                  // Agenda rows and each day's agenda-combo links, keyed by the day as a string,
                  // are written inside one DaoManager.runInTx call.
                  DaoManager.runInTx(new Runnable() {
                    @Override public void run() {
                    DaoManager.batchInsertOrUpdateAgenda(Converter.convertToAgendas(agendaEntities));

                    for (AgendaEntity agendaEntity : agendaEntities) {
                      DaoManager.batchInsertOrUpdateAgendaCombo(String.valueOf(agendaEntity.getDay()),
                          Converter.convertToAgendaCombos(agendaEntity, agendaEntity.getCombo_info()));
                    }
                    }
                  });

                  // Every combo code the new agendas reference starts at version 0, then stored
                  // combos overwrite their entries with real versions. Agendas using A and B with
                  // only A stored at version 5 give {A:5, B:0}, plus any other stored combos.
                  Map<String, Integer> comboCodeWithUpdatetime = new ArrayMap<>();
                  for (AgendaEntity agendaEntity : agendaEntities) {
                    for (AgendaEntity.AgendaComboEntity agendaComboEntity : agendaEntity.getCombo_info()) {
                      comboCodeWithUpdatetime.put(agendaComboEntity.getCode_name(), 0);
                    }
                  }

                  List<Combo> combos = DaoManager.getAllCombos();
                  for (Combo combo : combos) {
                    comboCodeWithUpdatetime.put(combo.getCode(), combo.getVersion());
                  }

                  // check combos against server
                  checkCombo(appId, pc, uid, Utils.formatCheckComboJson(comboCodeWithUpdatetime));

                } else {
                  if (mCallback != null) {
                    mCallback.onFailed(-1);
                  }
                }
              }
            });
          }
        }, new ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            VLog.r(TAG, "getAgenda Err: " + error);
            if (mCallback != null) {
              mCallback.onFailed(-1);
            }
          }
        });
  }

  /**
   * Public entry to the combo half of the chain. comboCodeJson is posted as the "data" form field,
   * while the log line shows it in the query.
   */
  public void checkCombo(final String appId, final String pc,
      final String uid, String comboCodeJson) {
    VLog.i(TAG, "checkCombo : " + VUrlUtils.formatCheckComboUrl(appId, uid, pc, comboCodeJson));
    Map<String, String> map = new HashMap<>();
    map.put("data", comboCodeJson);
    VRequestLoader.postRequest(VUrlUtils.formatCheckComboUrl(appId, uid, pc),
        map, new Listener<String>() {
          @Override public void onResponse(final String ret) {
            ThreadPool.runOnWorker(new Runnable() {
              @Override public void run() {
                VLog.i(TAG, " checkCombo onResponse: " + ret);
                CheckComboMsg msg = JsonFractory.fromJson(ret, CheckComboMsg.class);

                // An empty or unreadable body parses to null and counts as a failed error code.
                if (msg != null && MsgUtils.isSuccess(msg.getError_code())) {
                  // Deletion depends only on success and isNeedDelete and happens before, and
                  // independently of, any update fetch.
                  if (msg.isNeedDelete()) {
                    String[] codes = msg.getDeleteComboCodesArray();
                    deleteUnusedCombos(codes);
                  }
                }

                // The else branch is also taken when msg is null or its error code is not a
                // success, so those cases still report onResult(0) built from whatever is stored.
                if (msg != null && MsgUtils.isSuccess(msg.getError_code()) && msg.isNeedUpdate()) {
                  String[] codes = msg.getUpdateComboCodesArray();
                  String codeString = Utils.formatArray(codes);
                  getCombo(appId, pc, uid, codeString);
                } else {
                  if (mCallback != null) {
                    List<AgendaViewModel> viewModels = ViewModelGenerater.getAgendas(mCallback);
                    mCallback.onResult(0, viewModels);

                    // Stored in seconds; 5,999 ms since the epoch becomes 5. It is written only
                    // when a callback is set.
                    PreferenceUtils.setSettingLong("pref_cache_update_time",
                        System.currentTimeMillis() / 1000L);
                  }
                }
              }
            });
          }
        }, new ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            VLog.r(TAG, "checkCombo Err: " + error);
            if (mCallback != null) {
              mCallback.onFailed(-1);
            }
          }
        });
  }

  /**
   * Posts the comma-joined codes as the "codelist" form field; the logged URL shows them in the
   * query instead.
   */
  private void getCombo(final String appId, final String pc, final String uid, String codeList) {
    VLog.i(TAG, "getCombo : " + VUrlUtils.formatGetComboUrl(appId, uid, pc, codeList));
    Map<String, String> map = new HashMap<>();
    map.put("codelist", codeList);

    VRequestLoader.postRequest(VUrlUtils.formatGetComboUrl(appId, uid, pc),
        map, new Listener<String>() {
          @Override public void onResponse(final String ret) {
            VLog.i(TAG, "getCombo onResponse: " + ret);

            ThreadPool.runOnWorker(new Runnable() {
              @Override public void run() {
                // An empty body ends the chain here with no callback.
                if (!TextUtils.isEmpty(ret)) {
                  final GetComboMsg msg = JsonFractory.fromJson(ret, GetComboMsg.class);

                  if (msg != null && MsgUtils.isSuccess(msg.getError_code())) {
                    // Combos are written first, then for each combo its motions, combo-motion
                    // links and accessory audio, all within one DaoManager.runInTx call.
                    DaoManager.runInTx(new Runnable() {
                      @Override public void run() {
                      DaoManager.batchInsertOrUpdateCombos(Converter.convertToCombos(msg.getCombos()));

                      for (ComboEntity comboEntity : msg.getCombos()) {
                        DaoManager.batchInsertOrUpdateMotions(Converter.convertToMotions(comboEntity.getMotions()));
                        DaoManager.batchInsertOrUpdateComboMotions(comboEntity.getCode_name(),
                            Converter.convertToComboMotions(comboEntity));
                        List<ComboEntity.AudioConfigEntity> audioConfigEntityList = comboEntity.getAudio_config();
                        DaoManager.batchInsertOrUpdateAccessoryAudio(comboEntity.getCode_name()
                            , Converter.convertToAccessoryAudio(comboEntity.getCode_name(), audioConfigEntityList));
                      }
                    }
                    });

                    // store new update time for combos
                    PreferenceUtils.setSettingLong("pref_cache_update_time",
                        System.currentTimeMillis() / 1000L);

                    // View models are built even without a callback, but onResult(1) is only sent
                    // when both the models and the callback are non-null.
                    List<AgendaViewModel> viewModels = ViewModelGenerater.getAgendas(mCallback);

                    if (viewModels != null && mCallback != null) {
                      mCallback.onResult(1, viewModels);
                    }
                  } else {
                    if (mCallback != null) {
                      mCallback.onFailed(-1);
                    }
                  }
                }
              }
            });
          }
        }, new ErrorListener() {
          @Override public void onErrorResponse(VolleyError error) {
            VLog.r(TAG, "getCombo Err: " + error);

            if (mCallback != null) {
              mCallback.onFailed(-1);
            }
          }
        });
  }

  /**
   * Removes each stored agenda whose code is not in the server list, along with its AgendaCombo
   * rows, using one transaction per agenda. Server days [1,2] against stored 1, 2, 3 removes 3. A
   * null or empty list deletes nothing.
   */
  private void deleteUnusedAgendas(List<String> codes) {
    VLog.r(TAG, " delete unused agendas : " + codes);
    if (codes != null && !codes.isEmpty()) {
      List<Agenda> agendas = DaoManager.getAllAgendas();
      if (agendas != null) {
        for (final Agenda agenda : agendas) {
          if (!codes.contains(agenda.getCode())) {
            DaoManager.runInTx(new Runnable() {
              @Override public void run() {
                DaoManager.removeAgenda(agenda);
                List<AgendaCombo> agendaCombos = DaoManager.getAgendaCombos(agenda.getCode());
                DaoManager.removeAgendaCombos(agendaCombos);
              }
            });
          }
        }
      }
    }
  }

  /**
   * Each code is handled in its own transaction, and codes with no stored Combo are skipped. A
   * removed combo also loses its combo-motion links and accessory audio.
   */
  private void deleteUnusedCombos(final String[] codes) {
    if (codes != null) {
      VLog.r(TAG, " delete unused combos : " + codes);
      for (final String code : codes) {
        DaoManager.runInTx(new Runnable() {
          @Override public void run() {

            Combo combo = DaoManager.getCombo(code);

            if (combo != null) {
              DaoManager.removeCombo(combo);
              DaoManager.removeComboMotionsByComboCode(code);
              DaoManager.removeAccessoryAudioByComboCode(code);
            }
          }
        });
      }
    }
  }
}
