/*
 * Immutable prize record: an index, an id, a display name and a probability, all fixed at
 * construction.
 */
package cn.norravia.bean;

/**
 * 抽奖的奖品: 奖品对应的优惠券和中奖概率
 */
public class Gift {
	private int index;
	private String gitfId;
	private String giftName;
	private double probability;

	public Gift(int index, String gitfId, String giftName, double probability) {
		this.index = index;
		this.gitfId = gitfId;
		this.giftName = giftName;
		this.probability = probability;
	}

	public String getGitfId() {
		return gitfId;
	}

	public String getGiftName() {
		return giftName;
	}

	public double getProbability() {
		return probability;
	}
}
