/*
 * Keeps combo records on the device in two separate places: a Java-serialized list file on
 * external storage, and a JSON array string of ComboStoreModel drafts held through UserSUtil.
 * convertComboDataToFile writes the file side whole, convertFileToComboData reads it back under a
 * class filter, and comboUnupload and deleteComboFile check or remove it. On the JSON side,
 * storeComboInfo appends, getComboInfosFromDisk reads, and replaceComboInfo and
 * clearComboInfosFromDisk rewrite the whole string. ComboStoreModelToJson builds a keyed object
 * for one record.
 */
package cn.eltevia.sp.dataprovider.wrapper

import android.os.Environment

import cn.eltevia.common.JsonFactory
import cn.eltevia.sp.model.ComboStoreModel
import cn.eltevia.sp.util.UserSUtil

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass

import org.json.JSONArray
import org.json.JSONObject

class ComboStoreWrapper {
    companion object {

        /**
         * Both the directory and the file name are computed once, when the companion object is
         * first used.
         */
        val PATH: String = Environment.getExternalStorageDirectory().absolutePath + File.separator + "SProgram"
        /**
         * Starts with a separator so it can be appended directly to PATH.
         */
        val FILE_NAME = File.separator + "combodata.dat"

        /**
         * Creates the directory if it is missing and overwrites any earlier file with the whole
         * list. If the directory can't be created, nothing is written and no error is raised.
         */
        fun convertComboDataToFile(para: List<ComboStoreModel>) {
            val file = File(PATH)
            if (file.exists() || file.mkdirs()) {
                // use closes the file even when the write fails.
                FileOutputStream((file.toString() + FILE_NAME)).use { fileOutPutStream ->
                    val objectOutPutSteam = ObjectOutputStream(fileOutPutStream)
                    objectOutPutSteam.writeObject(para)
                    objectOutPutSteam.close()
                }
            }
        }

        fun convertFileToComboData() : List<*>? {
            val file = File(PATH + FILE_NAME)
            var para: List<*>? = null
            if (file.exists()) {
                // use closes the file even when the header or an object can't be read.
                FileInputStream((file.toString())).use { fileInputStream ->
                    val objectInputStream = object : ObjectInputStream(fileInputStream) {
                        // Every class named in the stream passes through here, the list's own
                        // class included. A name outside the allowed prefixes throws
                        // InvalidClassException, which ends readObject and propagates out of this
                        // method.
                        override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                            if (!isComboDataClass(desc.name)) {
                                throw InvalidClassException(desc.name, "Unexpected class in combo data")
                            }
                            return super.resolveClass(desc)
                        }
                    }
                    // The cast accepts any List, so the element types are not checked by it.
                    para = objectInputStream.readObject() as List<*>
                    objectInputStream.close()
                }
            }
            return para
        }

        private fun isComboDataClass(name: String): Boolean {
            // The allowed package comes from ComboStoreModel's own class name, so the filter
            // follows that class if it moves.
            val modelPackage = ComboStoreModel::class.java.name.substringBeforeLast('.') + "."
            // Names starting with "[" are array classes.
            return name.startsWith("[") ||
                    name.startsWith(modelPackage) ||
                    name.startsWith("java.lang.") ||
                    name.startsWith("java.util.") ||
                    name.startsWith("kotlin.collections.")
        }

        fun deleteComboFile() {
            val file = File(PATH + FILE_NAME)
            if (file.exists()) {
                file.delete()
            }
        }

        /**
         * Reports only whether the serialized file exists. It says nothing about the JSON drafts
         * that hasDraft checks.
         */
        fun comboUnupload() : Boolean {
            val file = File(PATH + FILE_NAME)
            if (file.exists()) {
                return true
            }
            return false
        }

        /**
         * An empty stored string marks "no drafts", and clearComboInfosFromDisk writes exactly
         * that.
         */
        fun hasDraft() : Boolean {
            if (UserSUtil.getComboUnuploadContent() == "") {
                return false
            }
            return true
        }

        /**
         * Parses the whole stored array, appends one record and writes the array back. Each call
         * costs a full read and write, and records stay in insertion order.
         */
        fun storeComboInfo(comboInfo: ComboStoreModel) {
            var jsonArray: JSONArray = JSONArray()
            val comboInfoString: String = UserSUtil.getComboUnuploadContent()
            if (comboInfoString != "") {
                jsonArray = JSONArray(comboInfoString)
            }
            val comboInfoJsonObject: JSONObject = JSONObject(JsonFactory.toJson(comboInfo))
            jsonArray.put(comboInfoJsonObject)
            UserSUtil.setComboUnuploadContent(jsonArray.toString())
        }

        fun getComboInfosFromDisk() : MutableList<ComboStoreModel> {
            val comboList: MutableList<ComboStoreModel> = mutableListOf()
            val comboInfoString: String = UserSUtil.getComboUnuploadContent()
            if (comboInfoString != "") {
                val jsonArray: JSONArray = JSONArray(comboInfoString)
                // For an empty array the range is 0..-1, so the loop does not run.
                for (i in 0..jsonArray.length() - 1) {
                    val obj = JsonFactory.fromJson<ComboStoreModel>(jsonArray.get(i).toString(), ComboStoreModel::class.java)
                    comboList.add(obj)
                }
            }
            return comboList
        }

        /**
         * Returns the most recently stored record, because storeComboInfo appends at the end.
         */
        fun getLastComboStoreModel() : ComboStoreModel? {
            val list: MutableList<ComboStoreModel> = getComboInfosFromDisk()
            if (list.size == 0) {
                return null
            }
            return list.last()
        }

        /**
         * Matching uses ComboStoreModel's equals, and if old is absent nothing is written. For the
         * list A, B, C with old equal to B, the index is 1 and the result is A, model, C. The
         * store is then cleared and rebuilt by appending each record in that order.
         */
        fun replaceComboInfo(old: ComboStoreModel, model: ComboStoreModel) {
            val list: MutableList<ComboStoreModel> = getComboInfosFromDisk()
            if (list.contains(old)) {
                // The first entry equal to old is taken out and model goes in its place.
                val index = list.indexOf(old)
                list.remove(old)
                list.add(index, model)
                clearComboInfosFromDisk()
                for (i in list) {
                    storeComboInfo(i)
                }
            }
        }

        fun clearComboInfosFromDisk() {
            UserSUtil.setComboUnuploadContent("")
        }

        fun ComboStoreModelToJson(combo: ComboStoreModel) : JSONObject {
            val json: JSONObject = JSONObject()
            with(json) {
                put("code", combo.mAgendaCode)
                put("feeling", combo.mFeelingCode)
                put("complete_time", combo.mTimeStamp)
                // mProgress is written as a string with two decimals, so 0.5 becomes "0.50", while
                // the other fields are put as they are.
                put("completeness", combo.mProgress.format(2))
                put("sport_level", combo.mLevel)
                put("combocode", combo.mComboCode)
            }
            return json
        }

        // Formats the value with the given number of decimal places
        fun Float.format(digits: Int): String = String.format("%." + digits + "f", this)
    }

}
