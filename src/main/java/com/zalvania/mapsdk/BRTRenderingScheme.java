/*
 * Holds the styling rules for map features, loaded from a SQLite symbol database: fill symbols and
 * icon symbols, each keyed by an integer code, plus default normal and highlight fill colours.
 * Construction creates the two dictionaries and then parses the file into them. Setters can later
 * replace the defaults. The getters hand out the dictionaries themselves, so edits a caller makes
 * change this scheme.
 */
package com.zalvania.mapsdk;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalvania.mapdata.BRTBuilding;

import java.util.HashMap;
import java.util.Map;

/**
 * 渲染方案协议，处理各个要素的样式
 */
public class BRTRenderingScheme {
    final static String TAG = BRTRenderingScheme.class.getSimpleName();

    private String defaultFillColor;
    private String defaultHighlightFillColor;
    private int defaultLineWidth;
    private Map<Integer, Map<String, Object>> fillSymbolDictionary;
    private Map<Integer, String> iconSymbolDictionary;
    Context context;

    @SuppressLint("UseSparseArrays")
    BRTRenderingScheme(Context context, String dbPath) {
        this.context = context;
        // The maps must exist before parsing, because parsing adds into them with putAll.
        fillSymbolDictionary = new HashMap<>();
        iconSymbolDictionary = new HashMap<>();
        parseRenderingSchemeFromDBFile(dbPath);
    }

    @SuppressWarnings("WeakerAccess")
    public BRTRenderingScheme(Context context, BRTBuilding building) {
        // The building form only resolves the database path and then runs the same parse.
        this(context, IPHPMapFileManager.getMapDataDBPath(building));
    }

    /**
     * 获取默认的填充颜色
     * @return 颜色
     */
    @SuppressWarnings("unused")
    public String getDefaultFillColor() {
        return defaultFillColor;
    }

    /**
     * 设置默认的填充颜色
     * @param defaultFillColor 颜色
     */
    public void setDefaultFillColor(String defaultFillColor) {
        this.defaultFillColor = defaultFillColor;
    }

    /**
     * 获取默认高亮的填充颜色
     * @return 颜色
     */
    @SuppressWarnings("unused")
    public String getDefaultHighlightFillColor() {
        return defaultHighlightFillColor;
    }

    /**
     * 设置默认高亮的填充颜色
     * @param defaultHighlightFillColor 颜色
     */
    public void setDefaultHighlightFillColor(String defaultHighlightFillColor) {
        this.defaultHighlightFillColor = defaultHighlightFillColor;
    }

    /**
     * 获取默认宽度
     * @return 宽度
     */
    @SuppressWarnings("unused")
    public int getDefaultLineWidth() {
        // Parsing never sets the line width, so it stays 0 unless setDefaultLineWidth is called.
        return defaultLineWidth;
    }

    /**
     * 设置默认宽度
     * @param defaultLineWidth 宽度
     */
    @SuppressWarnings("unused")
    public void setDefaultLineWidth(int defaultLineWidth) {
        this.defaultLineWidth = defaultLineWidth;
    }

    /**
     * 返回图标符号字典
     * @return 图标符号字典
     */
    @SuppressWarnings("unused")
    public Map<Integer, String> getIconSymbolDictionary() {
        return iconSymbolDictionary;
    }

    /**
     * 返回颜色符号字典
     * @return 颜色符号字典
     */
    public Map<Integer, Map<String, Object>> getFillSymbolDictionary() {
        return fillSymbolDictionary;
    }

    /**
     * 从sqlite解析渲染方案
     * @param schemePath sqlite文件路径
     */
    @SuppressWarnings("unchecked")
    public void parseRenderingSchemeFromDBFile(String schemePath) {
        IPDBSymbolDBAdapter schemeAdapter = new IPDBSymbolDBAdapter(schemePath);
        schemeAdapter.open();

        // Each code maps to an attribute map whose "FILL" entry holds a colour string; if code
        // 9999 or 9998 is absent, get returns null and the next lines throw NullPointerException.
        Map<Integer, Map<String, Object>> fillSymbolDict = schemeAdapter.getFillSymbolDictionary();
        Map<Integer, String> iconSymbolDict = schemeAdapter.getIconSymbolDictionary();

        // 9999: default fill symbol, 9998: default highlight fill symbol
        defaultFillColor = (String)fillSymbolDict.get(9999).get("FILL");
        defaultHighlightFillColor = (String)fillSymbolDict.get(9998).get("FILL");
        // putAll merges rather than replaces, so parsing a second file keeps earlier codes and
        // overwrites only the codes present in both.
        fillSymbolDictionary.putAll(fillSymbolDict);
        iconSymbolDictionary.putAll(iconSymbolDict);

        // The adapter is closed only after both dictionaries have been copied out.
        schemeAdapter.close();
    }
}
