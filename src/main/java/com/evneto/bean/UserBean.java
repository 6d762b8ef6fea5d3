/*
 * Holds one user account as a serializable JavaBean: login data, profile details, registration and
 * current host info, points, credit, totals, membership level and third-party login fields. It
 * declares no constructor and no logic; each getter returns its field and each setter overwrites
 * it without checks. No field is marked transient, so every non-static field, credentials
 * included, is part of the default serialized form.
 */
package com.evneto.bean;

public class UserBean implements java.io.Serializable {

	// Fields
	private static final long serialVersionUID = 5582899992209039585L;
	/**
	 * Long wrapper, null until set; compare two ids with equals, because == on Long holds reliably
	 * only for cached values from -128 to 127.
	 */
	private Long userId ;
	private String name ;			//真实姓名
	private String userName ;			//用户名称
	private String grade ;
	private Integer orgId ;
	private String school ;
	private String schoolName ;
	private Integer regionId ;
	private String phone ;
	private String phoneCheck ;
	/**
	 * Date is mutable and is kept by reference, so changes to the object passed in or returned by
	 * getCrtDate show up in this bean.
	 */
	private java.util.Date crtDate ; //注册时间
	/**
	 * A separate field from userName; setting one leaves the other unchanged, so code that treats
	 * them as the same must set both.
	 */
	private String loginName ;		//相当于userName
	/**
	 * Holds exactly the string setPasswd receives; nothing here hashes or encodes it.
	 */
	private String passwd ;
	private String email ;
	private String address ;
	/**
	 * String codes like this one must be compared with equals, unlike cetType and gradeId, which
	 * are Integer codes.
	 */
	private String gender ;			//1 男 2 女 3 保密
	private String blogUrl ;
	/**
	 * setStatus stores any string without checking it against the listed codes.
	 */
	private String status ;			//有效 1  失效 3
	private String parentPassword ;	//由父母提交上来的登录密码
	/**
	 * Spelled loginCout, as are its accessors, so property-based mappers must use that spelling.
	 */
	private Integer loginCout ;
	private String loginIp ;
	private java.util.Date lastTime ;	//最新一次登录时间
	private String image ;			//存放头像地址
	private Integer exp ;			//经验值
	private String introduce ;
	private String birthday ;
	/**
	 * Integer wrappers start null, so for example getCredit() + 10 on a new bean throws
	 * NullPointerException when unboxed.
	 */
	private Integer credit ;		//积分
	private Integer cardPoint ;		//点数
	/**
	 * Integer code, while ThemeTypeUserStat keeps the level as the String standard, so moving
	 * between the two needs an explicit mapping.
	 */
	private Integer cetType ;	//4 6 7
	private String userType ;		//1 普通测试用户
	private String privilege ;	
	/**
	 * Only a stored count; nothing here counts the days down or compares them against crtDate.
	 */
	private Integer validDays ;	//有效天数
	/**
	 * Integer while userId is Long, so a user id above Integer.MAX_VALUE (2147483647) cannot be
	 * held here.
	 */
	private Integer promoteId ;	//推荐者uid
	private String regHost ;	//注册来源
	private String currentHost ;
	private String currentDev ;	
	/**
	 * Running total as Double, so repeated additions drift; adding 0.1 ten times gives
	 * 0.9999999999999999 rather than 1.0.
	 */
	private Double amount ;			//累计充值金额
	/**
	 * Integer code kept apart from the String grade field; setting one does not change the other.
	 */
	private Integer gradeId ;	//会员等级 1交换 2准会员 3六级 4四级 5 六级+四级
    private String idValidation ;	//0 存在 1 验证失败 2 验证成功;
	/**
	 * Set on its own, apart from thirdType; nothing here requires the two to be set together.
	 */
	private String thirdUid ;		//第三方登录标识
	private String thirdType ;		//第三方类型
	private String thirdTypeName ;	//第三方名称
	/**
	 * A plain field; nothing here increments it, so any counting is done by the code that sets it.
	 */
	private Integer version ;			
	private Integer regFrom ;		//注册来源 2 手机
	private Integer dsProductId ;	//注册的产品
	
    
	public String getAddress() {
		return this.address;
	}

	public Double getAmount() {
		return this.amount;
	}

	public String getBirthday() {
		return this.birthday;
	}

	public String getBlogUrl() {
		return this.blogUrl;
	}

	public Integer getCardPoint() {
		return this.cardPoint;
	}

	public Integer getCetType() {
		return this.cetType;
	}

	public Integer getCredit() {
		return this.credit;
	}

	public java.util.Date getCrtDate() {
		return this.crtDate;
	}

	public String getCurrentDev() {
		return this.currentDev;
	}

	public String getCurrentHost() {
		return this.currentHost;
	}

	public String getEmail() {
		return this.email;
	}

	public Integer getExp() {
		return this.exp;
	}

	public String getGender() {
		return this.gender;
	}

	public String getGrade() {
		return this.grade;
	}

	public Integer getGradeId() {
		return this.gradeId;
	}

	public String getIdValidation() {
		return this.idValidation;
	}

	public String getImage() {
		return this.image;
	}

	public String getIntroduce() {
		return this.introduce;
	}

	public java.util.Date getLastTime() {
		return this.lastTime;
	}

	public Integer getLoginCout() {
		return this.loginCout;
	}

	public String getLoginIp() {
		return this.loginIp;
	}

	public String getLoginName() {
		return this.loginName;
	}

	public String getName() {
		return this.name;
	}

	public Integer getOrgId() {
		return this.orgId;
	}

	public String getParentPassword() {
		return this.parentPassword;
	}

	public String getPasswd() {
		return this.passwd;
	}

	public String getPhone() {
		return this.phone;
	}

	public String getPhoneCheck() {
		return this.phoneCheck;
	}

	public String getPrivilege() {
		return this.privilege;
	}

	public Integer getPromoteId() {
		return this.promoteId;
	}

	public String getRegHost() {
		return this.regHost;
	}

	public Integer getRegionId() {
		return this.regionId;
	}
	public String getSchool() {
		return this.school;
	}
	public String getSchoolName() {
		return this.schoolName;
	}
	public String getStatus() {
		return this.status;
	}
	public String getThirdType() {
		return this.thirdType;
	}

	public String getThirdUid() {
		return this.thirdUid;
	}

	public Long getUserId() {
		return this.userId;
	}
	public String getUserName() {
		return this.userName;
	}


	public String getUserType() {
		return this.userType;
	}


	public Integer getValidDays() {
		return this.validDays;
	}


	public Integer getVersion() {
		return this.version;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public void setAmount(Double amount) {
		this.amount = amount;
	}


	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}


	public void setBlogUrl(String blogUrl) {
		this.blogUrl = blogUrl;
	}


	public void setCardPoint(Integer cardPoint) {
		this.cardPoint = cardPoint;
	}


	public void setCetType(Integer cetType) {
		this.cetType = cetType;
	}


	public void setCredit(Integer credit) {
		this.credit = credit;
	}


	public void setCrtDate(java.util.Date crtDate) {
		this.crtDate = crtDate;
	}


	public void setCurrentDev(String currentDev) {
		this.currentDev = currentDev;
	}


	public void setCurrentHost(String currentHost) {
		this.currentHost = currentHost;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public void setExp(Integer exp) {
		this.exp = exp;
	}


	public void setGender(String gender) {
		this.gender = gender;
	}


	public void setGrade(String grade) {
		this.grade = grade;
	}


	public void setGradeId(Integer gradeId) {
		this.gradeId = gradeId;
	}


	public void setIdValidation(String idValidation) {
		this.idValidation = idValidation;
	}


	public void setImage(String image) {
		this.image = image;
	}


	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}


	public void setLastTime(java.util.Date lastTime) {
		this.lastTime = lastTime;
	}


	public void setLoginCout(Integer loginCout) {
		this.loginCout = loginCout;
	}


	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}


	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}


	public void setParentPassword(String parentPassword) {
		this.parentPassword = parentPassword;
	}


	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public void setPhoneCheck(String phoneCheck) {
		this.phoneCheck = phoneCheck;
	}


	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}


	public void setPromoteId(Integer promoteId) {
		this.promoteId = promoteId;
	}


	public void setRegHost(String regHost) {
		this.regHost = regHost;
	}


	public void setRegionId(Integer regionId) {
		this.regionId = regionId;
	}


	public void setSchool(String school) {
		this.school = school;
	}


	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public void setThirdType(String thirdType) {
		this.thirdType = thirdType;
	}


	public void setThirdUid(String thirdUid) {
		this.thirdUid = thirdUid;
	}

	public void setThirdTypeName(String thirdTypeName) {
		this.thirdTypeName = thirdTypeName;
	}


	public void setUserId(Long userId) {
		this.userId = userId;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public void setUserType(String userType) {
		this.userType = userType;
	}
	


	public void setValidDays(Integer validDays) {
		this.validDays = validDays;
	}


	public void setVersion(Integer version) {
		this.version = version;
	}

	public void setRegFrom(Integer regFrom) {
		this.regFrom = regFrom;
	}


	public void setDsProductId(Integer dsProductId) {
		this.dsProductId = dsProductId;
	}
}
