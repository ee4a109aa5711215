package com.dornemex.shr.compensation.app;

import com.dornemex.bos.BOSException;
import com.dornemex.bos.Context;
import com.dornemex.eas.common.EASBizException;

/**
 * The base of the back-pay facade bean: the host calls retMoney, which runs the bean's _retMoney.
 */
public abstract class AbstractRetMoneyFacadeControllerBean {
	public void retMoney(Context ctx) throws BOSException, EASBizException {
		_retMoney(ctx);
	}

	protected abstract void _retMoney(Context ctx) throws BOSException, EASBizException;
}
