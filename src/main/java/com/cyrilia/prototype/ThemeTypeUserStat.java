/*
 * Carries one user's usage figures for a theme type as a serializable JavaBean, with counts and
 * BigDecimal rates split between cet4 and cet6. It has only the implicit default constructor and
 * no logic: each getter returns its field and each setter overwrites it. Counts and rates
 * therefore arrive already computed from outside, and nothing here keeps them consistent with one
 * another.
 */
package com.cyrilia.prototype;

import java.math.BigDecimal;

public class ThemeTypeUserStat implements java.io.Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible edits; changing it breaks
	 * deserialization of older data.
	 */
	private static final long serialVersionUID = 7857185028090007671L;
    /**
     * Stored as a String; the class neither generates nor checks the value.
     */
    private String id ;  	// uuid
    private Long userId ;
    private String themeTypeId ; 
    private String type ;	//大类
    private String name ;  //主题分类名称 
    private String shortName ;
    /**
     * The level is text here, such as cet4, while the count fields carry the level in their names
     * instead.
     */
    private String standard ;	//cet4 cet6
    /**
     * Counts are Integer wrappers that stay null until set, so unboxing one in arithmetic, such as
     * useCount + 1 on a fresh object, throws NullPointerException.
     */
    private Integer themeTotalCount ; //四六级总主题数量
    private Integer useCount ;	// 用户使用量
    /**
     * BigDecimal.equals also compares scale, so 0.5 and 0.50 are not equal by equals even though
     * compareTo returns 0; compare rates with compareTo.
     */
    private BigDecimal  pointRate ;	
    /**
     * Each level pairs a theme total with a used theme count and an item total with a used item
     * count; nothing here checks that a used count stays at or below its total.
     */
    private Integer cet4ThemeCount ;
    private Integer cet4UseThemeCount ;
    private Integer cet6ThemeCount ;
    private Integer cet6UseThemeCount ;
    private Integer cet4TotalItemCount ;
    private Integer cet4UseItemCount ;
    private Integer cet6TotalItemCount ;
    private Integer cet6UseItemCount ;
    private BigDecimal cet4PointRate ;
    private BigDecimal cet6PointRate ;
    /**
     * Set from outside like the other rates; the class derives no value from cet4PointRate or
     * cet6PointRate.
     */
    private BigDecimal diffRate ;
    
    public BigDecimal getCet4PointRate() {
        return cet4PointRate;
    }
    public Integer getCet4ThemeCount() {
        return cet4ThemeCount;
    }
    public Integer getCet4TotalItemCount() {
        return cet4TotalItemCount;
    }
    public Integer getCet4UseItemCount() {
        return cet4UseItemCount;
    }
    public Integer getCet4UseThemeCount() {
        return cet4UseThemeCount;
    }
    public BigDecimal getCet6PointRate() {
        return cet6PointRate;
    }
    public Integer getCet6ThemeCount() {
        return cet6ThemeCount;
    }
    public Integer getCet6TotalItemCount() {
        return cet6TotalItemCount;
    }
    public Integer getCet6UseItemCount() {
        return cet6UseItemCount;
    }
    public Integer getCet6UseThemeCount() {
        return cet6UseThemeCount;
    }
    public BigDecimal getDiffRate() {
        return diffRate;
    }
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public BigDecimal getPointRate() {
        return pointRate;
    }

    public String getShortName() {
        return shortName;
    }
    public String getStandard() {
        return standard;
    }
    public Integer getThemeTotalCount() {
        return themeTotalCount;
    }
    public String getThemeTypeId() {
        return themeTypeId;
    }
    public String getType() {
        return type;
    }
    public Integer getUseCount() {
        return useCount;
    }
    
    public Long getUserId() {
        return userId;
    }
    
    public void setCet4PointRate(BigDecimal cet4PointRate) {
        this.cet4PointRate = cet4PointRate;
    }  
    public void setCet4ThemeCount(Integer cet4ThemeCount) {
        this.cet4ThemeCount = cet4ThemeCount;
    }
   
    public void setCet4TotalItemCount(Integer cet4TotalItemCount) {
        this.cet4TotalItemCount = cet4TotalItemCount;
    }
    public void setCet4UseItemCount(Integer cet4UseItemCount) {
        this.cet4UseItemCount = cet4UseItemCount;
    }
    public void setCet4UseThemeCount(Integer cet4UseThemeCount) {
        this.cet4UseThemeCount = cet4UseThemeCount;
    }
    public void setCet6PointRate(BigDecimal cet6PointRate) {
        this.cet6PointRate = cet6PointRate;
    }
    public void setCet6ThemeCount(Integer cet6ThemeCount) {
        this.cet6ThemeCount = cet6ThemeCount;
    }
    public void setCet6TotalItemCount(Integer cet6TotalItemCount) {
        this.cet6TotalItemCount = cet6TotalItemCount;
    }
    public void setCet6UseItemCount(Integer cet6UseItemCount) {
        this.cet6UseItemCount = cet6UseItemCount;
    }
    public void setCet6UseThemeCount(Integer cet6UseThemeCount) {
        this.cet6UseThemeCount = cet6UseThemeCount;
    }
    public void setDiffRate(BigDecimal diffRate) {
        this.diffRate = diffRate;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPointRate(BigDecimal pointRate) {
        this.pointRate = pointRate;
    }
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
    public void setStandard(String standard) {
        this.standard = standard;
    }
    public void setThemeTotalCount(Integer themeTotalCount) {
        this.themeTotalCount = themeTotalCount;
    }
    public void setThemeTypeId(String themeTypeId) {
        this.themeTypeId = themeTypeId;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUseCount(Integer useCount) {
        this.useCount = useCount;
    }
    
    public void setUserId(Long userId) {
        this.userId = userId;
    }

	
    
}
