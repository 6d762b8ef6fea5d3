/*
 * Carries per-user statistics for one theme type as a serializable bean of getter and setter
 * pairs: useCount, rates, name, standard and type, and separate cet4 and cet6 counts of themes and
 * items with their used portions. No method derives one value from another or checks ranges, so
 * totals such as themeTotalCount hold whatever was stored. Equality is the inherited identity
 * comparison.
 */
package com.evneto.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Rate fields are BigDecimal, whose equals also compares scale, so 0.5 and 0.50 are unequal;
 * compare rates with compareTo, which returns 0 for that pair.
 */
public class ThemeTypeUserStat implements Serializable {

	private static final long serialVersionUID = 7857185028090007671L;

	/** userId*/
	private Long userId;
	/** 主题类型id*/
	private String themeTypeId;
	/** 使用次数*/
	private Integer useCount;
	/** 正确率*/
	private BigDecimal diffRate;
	/** 成绩评分率*/
	private BigDecimal pointRate;
	/** 主题类型名称*/
	private String name;
	/** 主题类型标准*/
	private String standard;
	/** 主题类型*/
	private String type;
	/** 所有主题总数*/
	private Integer themeTotalCount;
	/** 四级主题数*/
	private Integer cet4ThemeCount;
	/** 六级主题数*/
	private Integer cet6ThemeCount;
	/** 已使用四级主题数*/
	private Integer cet4UseThemeCount;
	/** 已使用六级主题数*/
	private Integer cet6UseThemeCount;
	/** 四级已使用练习数*/
	private Integer cet4UseItemCount;
	/** 六级已使用练习数*/
	private Integer cet6UseItemCount;
	/** 四级练习数*/
	private Integer cet4TotalItemCount;
	/** 六级练习数*/
	private Integer cet6TotalItemCount;
	/**主题简写*/
	private String shortName;
	/**主题类型id*/
	private String id;
	/**四级成绩评分率*/
	private BigDecimal cet4PointRate;
	/**六级成绩评分率*/
	private BigDecimal cet6PointRate;
	
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	/**
	 * themeTypeId and id are two independent String fields; setting one never updates the other,
	 * so read the one that was actually filled.
	 */
	public String getThemeTypeId() {
		return themeTypeId;
	}
	public void setThemeTypeId(String themeTypeId) {
		this.themeTypeId = themeTypeId;
	}
	/**
	 * useCount is stored on its own and is not the sum of the cet4 and cet6 used counts.
	 */
	public Integer getUseCount() {
		return useCount;
	}
	public void setUseCount(Integer useCount) {
		this.useCount = useCount;
	}
	public BigDecimal getDiffRate() {
		return diffRate;
	}
	public void setDiffRate(BigDecimal diffRate) {
		this.diffRate = diffRate;
	}
	public BigDecimal getPointRate() {
		return pointRate;
	}
	public void setPointRate(BigDecimal pointRate) {
		this.pointRate = pointRate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStandard() {
		return standard;
	}
	public void setStandard(String standard) {
		this.standard = standard;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Not computed from cet4ThemeCount and cet6ThemeCount; the three are set separately and may
	 * disagree.
	 */
	public Integer getThemeTotalCount() {
		return themeTotalCount;
	}
	public void setThemeTotalCount(Integer themeTotalCount) {
		this.themeTotalCount = themeTotalCount;
	}
	public Integer getCet4ThemeCount() {
		return cet4ThemeCount;
	}
	public void setCet4ThemeCount(Integer cet4ThemeCount) {
		this.cet4ThemeCount = cet4ThemeCount;
	}
	public Integer getCet6ThemeCount() {
		return cet6ThemeCount;
	}
	public void setCet6ThemeCount(Integer cet6ThemeCount) {
		this.cet6ThemeCount = cet6ThemeCount;
	}
	/**
	 * Counts are Integer and null until set; unboxing a null one in arithmetic, such as
	 * cet4TotalItemCount - cet4UseItemCount, throws NullPointerException.
	 */
	public Integer getCet4UseThemeCount() {
		return cet4UseThemeCount;
	}
	public void setCet4UseThemeCount(Integer cet4UseThemeCount) {
		this.cet4UseThemeCount = cet4UseThemeCount;
	}
	public Integer getCet6UseThemeCount() {
		return cet6UseThemeCount;
	}
	public void setCet6UseThemeCount(Integer cet6UseThemeCount) {
		this.cet6UseThemeCount = cet6UseThemeCount;
	}
	public Integer getCet4UseItemCount() {
		return cet4UseItemCount;
	}
	public void setCet4UseItemCount(Integer cet4UseItemCount) {
		this.cet4UseItemCount = cet4UseItemCount;
	}
	public Integer getCet6UseItemCount() {
		return cet6UseItemCount;
	}
	public void setCet6UseItemCount(Integer cet6UseItemCount) {
		this.cet6UseItemCount = cet6UseItemCount;
	}
	public Integer getCet4TotalItemCount() {
		return cet4TotalItemCount;
	}
	public void setCet4TotalItemCount(Integer cet4TotalItemCount) {
		this.cet4TotalItemCount = cet4TotalItemCount;
	}
	public Integer getCet6TotalItemCount() {
		return cet6TotalItemCount;
	}
	public void setCet6TotalItemCount(Integer cet6TotalItemCount) {
		this.cet6TotalItemCount = cet6TotalItemCount;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Separate from pointRate; this class never combines the cet4 and cet6 rates into it.
	 */
	public BigDecimal getCet4PointRate() {
		return cet4PointRate;
	}
	public void setCet4PointRate(BigDecimal cet4PointRate) {
		this.cet4PointRate = cet4PointRate;
	}
	public BigDecimal getCet6PointRate() {
		return cet6PointRate;
	}
	public void setCet6PointRate(BigDecimal cet6PointRate) {
		this.cet6PointRate = cet6PointRate;
	}
	
	
	
}
