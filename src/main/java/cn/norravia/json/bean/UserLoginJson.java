/*
 * Wraps one UserLoginInfo result with an int result code; the info type is a non-static inner
 * class, so each instance is tied to an enclosing UserLoginJson. All member values except memberId
 * are strings that the accessors pass through untouched, and only the inner class overrides
 * toString.
 */
package cn.norravia.json.bean;

public class UserLoginJson {

	/**
	 * Null until set or passed to the constructor; the getter returns this same object, so changes
	 * made through it show in this wrapper.
	 */
	private UserLoginInfo RESULT_DATA;
	private int RESULT_CODE;

	public UserLoginJson() {
		super();
	}

	public UserLoginJson(UserLoginInfo rESULT_DATA, int rESULT_CODE) {
		super();
		this.RESULT_DATA = rESULT_DATA;
		this.RESULT_CODE = rESULT_CODE;
	}

	public UserLoginInfo getRESULT_DATA() {
		return RESULT_DATA;
	}

	public void setRESULT_DATA(UserLoginInfo rESULT_DATA) {
		this.RESULT_DATA = rESULT_DATA;
	}

	public int getRESULT_CODE() {
		return RESULT_CODE;
	}

	public void setRESULT_CODE(int rESULT_CODE) {
		this.RESULT_CODE = rESULT_CODE;
	}

	/**
	 * As an inner class it can only be created with an enclosing instance, e.g. json.new
	 * UserLoginInfo(), and it keeps a hidden reference to that outer object.
	 */
	public class UserLoginInfo {

		/**
		 * Primitive int, so a missing id reads as 0 rather than null.
		 */
		private int memberId;
		
		private String goodsId;
		
		private String memberTel;
		
		private String memberNo;
		
		/**
		 * Spelled memberIntegrl; the getter and setter use the same spelling, so a rename must
		 * change all three together.
		 */
		private String memberIntegrl;
		
		private String memberLevel;
		
		private String memberMoney;
		
		private String levelName;
		
		/**
		 * The discount is held as text, with no numeric check here.
		 */
		private String discount;
		
		private String memberImage;
		
		public UserLoginInfo() {
			super();
		}

		public UserLoginInfo(int memberId, String goodsId, String memberTel,
				String memberNo, String memberIntegrl, String memberLevel,
				String memberMoney, String levelName, String discount,
				String memberImage) {
			super();
			this.memberId = memberId;
			this.goodsId = goodsId;
			this.memberTel = memberTel;
			this.memberNo = memberNo;
			this.memberIntegrl = memberIntegrl;
			this.memberLevel = memberLevel;
			this.memberMoney = memberMoney;
			this.levelName = levelName;
			this.discount = discount;
			this.memberImage = memberImage;
		}

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public String getMemberTel() {
			return memberTel;
		}

		public void setMemberTel(String memberTel) {
			this.memberTel = memberTel;
		}

		public String getMemberNo() {
			return memberNo;
		}

		public void setMemberNo(String memberNo) {
			this.memberNo = memberNo;
		}

		public String getMemberIntegrl() {
			return memberIntegrl;
		}

		public void setMemberIntegrl(String memberIntegrl) {
			this.memberIntegrl = memberIntegrl;
		}

		public String getMemberLevel() {
			return memberLevel;
		}

		public void setMemberLevel(String memberLevel) {
			this.memberLevel = memberLevel;
		}

		public String getMemberMoney() {
			return memberMoney;
		}

		public void setMemberMoney(String memberMoney) {
			this.memberMoney = memberMoney;
		}

		public String getLevelName() {
			return levelName;
		}

		public void setLevelName(String levelName) {
			this.levelName = levelName;
		}

		public String getDiscount() {
			return discount;
		}

		public void setDiscount(String discount) {
			this.discount = discount;
		}

		
		public String getMemberImage() {
			return memberImage;
		}

		public void setMemberImage(String memberImage) {
			this.memberImage = memberImage;
		}

		@Override
		public String toString() {
			// Lists every field in declaration order, and null strings print as "null".
			return "UserLoginInfo [memberId=" + memberId + ", goodsId="
					+ goodsId + ", memberTel=" + memberTel + ", memberNo="
					+ memberNo + ", memberIntegrl=" + memberIntegrl
					+ ", memberLevel=" + memberLevel + ", memberMoney="
					+ memberMoney + ", levelName=" + levelName + ", discount="
					+ discount + ", memberImage=" + memberImage + "]";
		}

		
	}
}
