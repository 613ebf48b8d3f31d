package com.xmbz.calromex.bean;

import java.util.LinkedHashMap;

/**
 * The descriptions of the in-game float window's functions, by function, as the backend gives them
 * for the game plugin.
 */
public class FloatWindowFuncDesBean extends LinkedHashMap<String, String> {
}
