/*
 * Collects a tenant from the "enterprise" header and an organization filter and paging values from
 * query parameters, then turns them into a QueryDefinition2. Each condition is added under its
 * public key constant only when its text is non-blank. Page number and size are always copied, so
 * a request without them passes 0 for both.
 */
package com.telvivo.commons.squery;

import com.telvivo.commons.query2.QueryDefinition2;
import com.telvivo.commons.util.CollectionUtil;

import java.io.Serializable;
import java.util.List;

import javax.ws.rs.HeaderParam;
import javax.ws.rs.QueryParam;

import org.apache.commons.lang3.StringUtils;

public class SimpleQueryCondition implements Serializable {

    private static final long serialVersionUID = -6318620764913458987L;

    /**
     * Key under which the tenant value is stored in the built definition.
     * CONDITION_AUTHORIZEDORG_IN plays the same role for the organization list.
     */
    public static final String CONDITION_ENTERPRISE_EQUALS = "enterpriseEquals";


    /**
     * 租户精确查询
     */
    private String enterpriseEquals;

    public static final String CONDITION_AUTHORIZEDORG_IN = "authorizedOrgIn";

    /**
     * 被授权者(组织机构IN查询)
     */
    private String authorizedOrgIn;

    /**
     * These are primitive ints, so an absent parameter leaves 0 rather than null.
     */
    private int pageNumber;
    private int pageSize;

    /**
     * 构建QueryDefinition2
     */
    public QueryDefinition2 buildQueryDefinition2() {
        QueryDefinition2 definition2 = new QueryDefinition2();
        if(!StringUtils.isBlank(this.enterpriseEquals)) {
            definition2.addCondition(CONDITION_ENTERPRISE_EQUALS, this.enterpriseEquals);
        }
        if(!StringUtils.isBlank(this.authorizedOrgIn)) {
            // The raw string goes through CollectionUtil.toList, the same conversion that
            // getAuthorizedOrgInList exposes, so the condition and the getter see the same list.
            definition2.addCondition(CONDITION_AUTHORIZEDORG_IN, CollectionUtil.toList(this.authorizedOrgIn));
        }
        definition2.setPageNumber(this.pageNumber);
        definition2.setPageSize(this.pageSize);
        return definition2;
    }


    public String getEnterpriseEquals() {
        return enterpriseEquals;
    }

    @HeaderParam("enterprise")
    public void setEnterpriseEquals(String enterpriseEquals) {
        this.enterpriseEquals = enterpriseEquals;
    }

    public String getAuthorizedOrgIn() {
        return authorizedOrgIn;
    }

    @QueryParam("authorizedOrgIn")
    public void setAuthorizedOrgIn(String authorizedOrgIn) {
        this.authorizedOrgIn = authorizedOrgIn;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    @QueryParam("pageNumber")
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    @QueryParam("pageSize")
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The list is rebuilt from the stored string on every call and is not cached.
     */
    public List<String> getAuthorizedOrgInList() {
        return CollectionUtil.toList(this.authorizedOrgIn);
    }
}
