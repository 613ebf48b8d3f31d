/*
 * Carries the parameters for starting a cloud game and passes them between Android components as a
 * Parcelable. Fields start from their initializer defaults, and the public no-arg constructor
 * keeps those defaults until setters change them. writeToParcel and the protected Parcel
 * constructor must handle the same fields in the same order and with the same types, because a
 * Parcel holds no field names. CREATOR calls that constructor to rebuild an instance. The parcel
 * order differs from the declaration order, so a new field must go at matching positions in both
 * methods, not next to its declaration.
 */
package com.bz.bzcloudlibrary.entity.zjrx;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.bz.bzcloudlibrary.entity.WaitTime;

import java.util.ArrayList;

/**
 * Being Parcelable rather than Serializable, it travels through an Intent or Bundle by way of
 * writeToParcel and CREATOR.
 */
public class GamePara implements Parcelable {

    /**
     * With no initializer, title, handle_device, save_from and loadingUrl start as null.
     */
    private String title;
    private String game_key = "";
    /**
     * Defaults such as 8 here, 1 for queue_grade and enable_restart, and the empty strings hold
     * only until a setter or the parcel replaces them.
     */
    private int display_grade = 8;
    private int queue_grade = 1;
    private int able_queue = 0;
    private String gs_name = "";
    private String save_time = "";
    private String room_name = "";
    private String start_resolution = "";
    private int record_game_time = 0;
    /**
     * Taken from Build.MODEL when the instance is created; after unparcelling, the written value
     * replaces it.
     */
    private String model_name = Build.MODEL;
    private String sc_id = "";
    /**
     * The default is the string "0", not a number, and it is parcelled with writeString.
     */
    private String hangup_time = "0";
    private String handle_sc_id = "";
    private String handle_device;
    private int input_mode;
    private int enable_restart = 1;
    private int support_archive;
    private String save_from;
    private String room_key = "";
    private int controllMode;
    private int show_keyboard;
    private int keyboard_id;
    private int handles_id;
    private int is_show_strategy;
    private String loadingUrl;

    private int op_mode;
    private int is_switch_op;
    /**
     * Initialized here so it is never null: setHang appends to it, and the Parcel constructor
     * reads items into it instead of assigning a new list.
     */
    private ArrayList<WaitTime> hang = new ArrayList<>();

    /**
     * Leaves every field at its initializer default.
     */
    public GamePara() {
    }

    public int getAble_queue() {
        return able_queue;
    }

    public int getControllMode() {
        return controllMode;
    }

    public int getDisplay_grade() {
        return display_grade;
    }

    public int getEnable_restart() {
        return enable_restart;
    }

    public String getGame_key() {
        return game_key;
    }

    public String getGs_name() {
        return gs_name;
    }

    public String getHandle_device() {
        return handle_device;
    }

    public String getHandle_sc_id() {
        return handle_sc_id;
    }

    public int getHandles_id() {
        return handles_id;
    }

    public ArrayList<WaitTime> getHang() {
        return hang;
    }

    public String getHangup_time() {
        return hangup_time;
    }

    public int getInput_mode() {
        return input_mode;
    }

    public int getIs_show_strategy() {
        return is_show_strategy;
    }

    public int getIs_switch_op() {
        return is_switch_op;
    }

    public int getKeyboard_id() {
        return keyboard_id;
    }

    public String getLoadingUrl() {
        return loadingUrl;
    }

    public String getModel_name() {
        return model_name;
    }

    public int getOp_mode() {
        return op_mode;
    }

    public int getQueue_grade() {
        return queue_grade;
    }

    public int getRecord_game_time() {
        return record_game_time;
    }

    public String getRoom_key() {
        return room_key;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getSave_from() {
        return save_from;
    }

    public String getSave_time() {
        return save_time;
    }

    public String getSc_id() {
        return sc_id;
    }

    public int getShow_keyboard() {
        return show_keyboard;
    }

    public String getStart_resolution() {
        return start_resolution;
    }

    public int getSupport_archive() {
        return support_archive;
    }

    public String getTitle() {
        return title;
    }

    public void setAble_queue(int able_queue) {
        this.able_queue = able_queue;
    }

    public void setControllMode(int controllMode) {
        this.controllMode = controllMode;
    }

    public void setDisplay_grade(int display_grade) {
        this.display_grade = display_grade;
    }

    public void setEnable_restart(int enable_restart) {
        this.enable_restart = enable_restart;
    }

    public void setGame_key(String game_key) {
        this.game_key = game_key;
    }

    public void setGs_name(String gs_name) {
        this.gs_name = gs_name;
    }

    public void setHandle_device(String handle_device) {
        this.handle_device = handle_device;
    }

    public void setHandle_sc_id(String handle_sc_id) {
        this.handle_sc_id = handle_sc_id;
    }

    public void setHandles_id(int handles_id) {
        this.handles_id = handles_id;
    }

    /**
     * Appends rather than replaces: calling it twice with a two-item list leaves four items.
     * Passing null makes addAll throw NullPointerException.
     */
    public void setHang(ArrayList<WaitTime> hang) {
        this.hang.addAll(hang);
    }

    public void setHangup_time(String hangup_time) {
        this.hangup_time = hangup_time;
    }

    public void setInput_mode(int input_mode) {
        this.input_mode = input_mode;
    }

    public void setIs_show_strategy(int is_show_strategy) {
        this.is_show_strategy = is_show_strategy;
    }

    public void setIs_switch_op(int is_switch_op) {
        this.is_switch_op = is_switch_op;
    }

    public void setKeyboard_id(int keyboard_id) {
        this.keyboard_id = keyboard_id;
    }

    public void setLoadingUrl(String loadingUrl) {
        this.loadingUrl = loadingUrl;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public void setOp_mode(int op_mode) {
        this.op_mode = op_mode;
    }

    public void setQueue_grade(int queue_grade) {
        this.queue_grade = queue_grade;
    }

    public void setRecord_game_time(int record_game_time) {
        this.record_game_time = record_game_time;
    }

    public void setRoom_key(String room_key) {
        this.room_key = room_key;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public void setSave_from(String save_from) {
        this.save_from = save_from;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public void setSc_id(String sc_id) {
        this.sc_id = sc_id;
    }

    public void setShow_keyboard(int show_keyboard) {
        this.show_keyboard = show_keyboard;
    }

    public void setStart_resolution(String start_resolution) {
        this.start_resolution = start_resolution;
    }

    public void setSupport_archive(int support_archive) {
        this.support_archive = support_archive;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes strings and ints in a fixed order that the Parcel constructor reads back one to
        // one; a null string comes back as null.
        dest.writeString(this.title);
        dest.writeString(this.game_key);
        dest.writeInt(this.display_grade);
        dest.writeInt(this.queue_grade);
        dest.writeInt(this.able_queue);
        dest.writeString(this.gs_name);
        dest.writeString(this.save_time);
        dest.writeString(this.room_name);
        dest.writeString(this.start_resolution);
        dest.writeInt(this.record_game_time);
        dest.writeString(this.model_name);
        dest.writeString(this.sc_id);
        dest.writeString(this.hangup_time);
        dest.writeString(this.handle_sc_id);
        dest.writeString(this.handle_device);
        dest.writeInt(this.input_mode);
        dest.writeInt(this.enable_restart);
        // room_key is written here, after enable_restart and far from its declaration; its read
        // sits at the same position below.
        dest.writeString(this.room_key);
        dest.writeInt(this.controllMode);
        dest.writeInt(this.show_keyboard);
        dest.writeInt(this.support_archive);
        dest.writeString(this.save_from);
        dest.writeInt(this.keyboard_id);
        dest.writeInt(this.handles_id);
        dest.writeInt(this.op_mode);
        dest.writeInt(this.is_switch_op);
        // hang sits between is_switch_op and is_show_strategy; writeTypedList writes each WaitTime
        // with its own writeToParcel, and readTypedList rebuilds them with WaitTime.CREATOR.
        dest.writeTypedList(this.hang);
        dest.writeInt(this.is_show_strategy);
        dest.writeString(this.loadingUrl);
    }

    /**
     * Field initializers run before this body, so hang already holds an empty list when
     * readTypedList fills it, and each default is overwritten by the parcel's value.
     */
    protected GamePara(Parcel in) {
        this.title = in.readString();
        this.game_key = in.readString();
        this.display_grade = in.readInt();
        this.queue_grade = in.readInt();
        this.able_queue = in.readInt();
        this.gs_name = in.readString();
        this.save_time = in.readString();
        this.room_name = in.readString();
        this.start_resolution = in.readString();
        this.record_game_time = in.readInt();
        this.model_name = in.readString();
        this.sc_id = in.readString();
        this.hangup_time = in.readString();
        this.handle_sc_id = in.readString();
        this.handle_device = in.readString();
        this.input_mode = in.readInt();
        this.enable_restart = in.readInt();
        this.room_key = in.readString();
        this.controllMode = in.readInt();
        this.show_keyboard = in.readInt();
        this.support_archive = in.readInt();
        this.save_from = in.readString();
        this.keyboard_id = in.readInt();
        this.handles_id = in.readInt();
        this.op_mode = in.readInt();
        this.is_switch_op = in.readInt();
        in.readTypedList(this.hang, WaitTime.CREATOR);
        this.is_show_strategy = in.readInt();
        // loadingUrl is last in both methods; a mismatch anywhere above shifts every later read
        // onto the wrong field.
        this.loadingUrl = in.readString();
    }

    /**
     * Android uses this to rebuild GamePara from a Parcel; newArray only allocates a null-filled
     * array of the given size.
     */
    public static final Parcelable.Creator<GamePara> CREATOR = new Parcelable.Creator<GamePara>() {
        @Override
        public GamePara createFromParcel(Parcel source) {
            return new GamePara(source);
        }

        @Override
        public GamePara[] newArray(int size) {
            return new GamePara[size];
        }
    };
}
