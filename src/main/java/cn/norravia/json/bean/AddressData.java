/*
 * Models one delivery address: id, member, default flag, recipient, phone, and the province, city,
 * district and street parts, all as strings. It implements Parcelable so it can travel in an
 * Intent: writeToParcel writes the nine fields and the Parcel constructor reads them back in the
 * same fixed order. The empty constructor leaves every field null until filled.
 */
package cn.norravia.json.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址, Gson 按 member.AppMemberAddressList 返回的字段填充, 可通过 Intent 传递
 */
public class AddressData implements Parcelable {

	private String memberAddressId;// 地址id
	private String memberId;// 会员id
	private String isMr;// 是否默认地址, "1" 为默认
	private String userName;// 收货人
	private String userTel;// 联系电话
	private String province;// 省
	private String city;// 市
	private String region;// 区县
	private String address;// 详细地址

	public AddressData() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes; a new field has to be added at the same
	 * position in both, or values shift into the wrong fields.
	 */
	protected AddressData(Parcel in) {
		memberAddressId = in.readString();
		memberId = in.readString();
		isMr = in.readString();
		userName = in.readString();
		userTel = in.readString();
		province = in.readString();
		city = in.readString();
		region = in.readString();
		address = in.readString();
	}

	public String getMemberAddressId() {
		return memberAddressId;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getIsMr() {
		return isMr;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserTel() {
		return userTel;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getRegion() {
		return region;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(memberAddressId);
		dest.writeString(memberId);
		dest.writeString(isMr);
		dest.writeString(userName);
		dest.writeString(userTel);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(region);
		dest.writeString(address);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel, and to create
	 * arrays of them.
	 */
	public static final Parcelable.Creator<AddressData> CREATOR = new Parcelable.Creator<AddressData>() {

		@Override
		public AddressData createFromParcel(Parcel in) {
			return new AddressData(in);
		}

		@Override
		public AddressData[] newArray(int size) {
			return new AddressData[size];
		}
	};

}
