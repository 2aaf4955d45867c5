/*
 * Queries and signs privacy agreements for the current user through the hrcs IHRCSPrivacyService.
 * Both requests carry the user id as a string and system TRUE. A response counts as success only
 * when its responseCode is the string "200". Results come back as Tuples: (TRUE, payload) on
 * success, (FALSE, errMessage) otherwise.
 */
package kd.swc.hspp.business.mservice.privary.impl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCMServiceUtils;
import kd.swc.hspp.business.mservice.privary.IPrivacyService;

/**
 * 个人隐私政策
 */
@Deprecated
public class PrivacyServiceImpl implements IPrivacyService {
    private final static Log LOGGER = LogFactory.getLog(PrivacyServiceImpl.class);

    @Override
    public Tuple queryPrivacy(String page, String method) {
        Map<String, Object> requestMap = new HashMap<>(16);
        //用户id
        requestMap.put("user", String.valueOf(RequestContext.get().getCurrUserId()));
        requestMap.put("system", Boolean.TRUE);

        //页面标识 -> 当前语言id
        Map<String, Set<Long>> group = new HashMap<>(16);
        Set<Long> localeSet = new HashSet<>();
        localeSet.add(this.getLocaleId());
        group.put(page, localeSet);
        requestMap.put("group", group);

        // The remote method name comes from the caller, unlike signPrivacy, which always calls
        // "signPrivacy".
        Map<String, Object> responseMap = (Map<String, Object>) SWCMServiceUtils.invokeHRMPService("hrcs", "IHRCSPrivacyService", method, new Object[]{requestMap});
        LOGGER.info(MessageFormat.format("PrivacyServiceImpl.queryPrivacy,response:{0}", responseMap));

        if (responseMap != null && "200".equals(responseMap.get("responseCode"))) {
            List<Map<String, Object>> data = (List)responseMap.get("data");
            // Only the first data entry is used; null or empty data still returns TRUE with a null
            // map.
            Map<String, Object> dataMap = CollectionUtils.isEmpty(data) ? null : data.get(0);
            return new Tuple(Boolean.TRUE, dataMap);
        } else {
            // A null response gives (FALSE, null).
            return new Tuple(Boolean.FALSE, responseMap == null ? null : responseMap.get("errMessage"));
        }
    }

    @Override
    public Tuple<Boolean, Object> signPrivacy(Long id) {
        Map<String, Object> requestMap = new HashMap<>(16);
        //用户id
        requestMap.put("user", String.valueOf(RequestContext.get().getCurrUserId()));
        requestMap.put("system", Boolean.TRUE);
        // The request sends the policy id and the current time as modifyTime, wrapped in a
        // one-element list.
        requestMap.put("id", id);
        requestMap.put("modifyTime", new Date());
        List<Map<String, Object>> list = new ArrayList<>(10);
        list.add(requestMap);
        Map<String, Object> responseMap = (Map<String, Object>) SWCMServiceUtils.invokeHRMPService("hrcs", "IHRCSPrivacyService", "signPrivacy", new Object[]{list});
        LOGGER.info(MessageFormat.format("PrivacyServiceImpl.signPrivacy,response:{0}", responseMap));

        // Success carries no payload; failure carries errMessage, or null when there was no
        // response.
        return responseMap != null && "200".equals(responseMap.get("responseCode")) ? new Tuple(Boolean.TRUE, null) : new Tuple(Boolean.FALSE, responseMap == null ? null : responseMap.get("errMessage"));
    }

    private Long getLocaleId() {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("inte_language");
        // Finds the inte_language row whose number equals the request's language.
        DynamicObject dy = helper.queryOne("id", new QFilter[]{new QFilter("number", "=", RequestContext.get().getLang())});
        // Returns null when no row matches, and queryPrivacy passes that null on in the locale
        // set.
        return dy == null ? null : dy.getLong("id");
    }
}
