/*
 * Finds the bank code for a card from its track data. It reads inTracks from the input, takes the
 * leading digits as the card number, and queries CAPTBIN for every card BIN that begins that
 * number, longest first. It writes the first row's BNK_CODE to bnkCode in the output and returns
 * 0. Missing input, blank tracks or no matching BIN each set a message code and return -1.
 */
package com.brinofen.caprout.atc;

import com.brinofen.atc.common.HiATCUtils;
import com.brinofen.basetools.HiBaseUtils;
import com.brinofen.chkacc.util.HiCACCDataBaseUtil;
import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;
import com.brinofen.hilog4j.HiLog;
import com.brinofen.hilog4j.Logger;
import com.brinofen.message.HiETF;
import com.brinofen.message.HiMessage;
import com.brinofen.message.HiMessageContext;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MatchBnkCodeByCardBin {
	//根据卡BIN匹配银行代码
	public int execute(HiATLParam argsMap, HiMessageContext ctx)
			throws HiException {
		HiMessage msg = ctx.getCurrentMsg();
		Logger log = HiLog.getLogger(msg);
		HiETF inETF = HiBaseUtils.getInputData(argsMap, ctx);
		if (inETF == null) {
			HiATCUtils.addMsg(ctx, "PSS05007", new String[] { "INPUT IS NULL" });
			return -1;
		}
		String inTracks = inETF.getChildValue("inTracks");//磁道信息
		if (StringUtils.isBlank(inTracks)) {
			HiATCUtils.addMsg(ctx, "PSS05008", new String[] { "PARAM IS NULL" });
			return -1;
		}
		//卡号为磁道信息开头的数字
		String card_no = inTracks.trim().replaceFirst("\\D.*$", "");
		//取最长匹配的卡BIN
		String sql = "SELECT BNK_CODE FROM CAPTBIN WHERE ? LIKE CARD_BIN || '%' ORDER BY LENGTH(CARD_BIN) DESC";
		// For card number 6222021234567890 and BINs 6222 and 622202, both rows match, and 622202
		// comes first because it is longer.
		List rs = HiCACCDataBaseUtil.execQueryBind(ctx, sql, card_no);
		// Empty means no BIN in the table is a prefix of the card number.
		if (rs.isEmpty()) {
			HiATCUtils.addMsg(ctx, "PSS05006", new String[] { "无匹配卡BIN" });
			log.info(msg);
			return -1;
		}
		HiETF outETF = HiBaseUtils.getOutputData(ctx);
		// Row 0 is the longest matching BIN; the order between BINs of equal length is left to the
		// database.
		outETF.setChildValue("bnkCode", (String) ((HashMap) rs.get(0)).get("BNK_CODE"));
		HiATCUtils.addMsg(ctx, "PSS00000", new String[] { "SUCC" });
		log.info(msg);
		return 0;
	}
}
