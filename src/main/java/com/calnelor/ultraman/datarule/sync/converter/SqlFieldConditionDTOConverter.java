/*
 * Converts one field-condition definition into a SQL field-condition DTO that is always marked
 * VALID. The relation and operator are translated through ConverterUtil, and the converted
 * operation is then used to convert the target value.
 */
package com.calnelor.ultraman.datarule.sync.converter;

import com.calnelor.tenant.data.auth.dto.SqlFieldConditionDTO;
import com.calnelor.tenant.data.auth.dto.Status;
import com.calnelor.ultraman.datarule.domain.dto.FieldCondDTO;

import org.springframework.core.convert.converter.Converter;

/**
 * convert field condition definition to field condition dto
 */
public class SqlFieldConditionDTOConverter implements Converter<FieldCondDTO, SqlFieldConditionDTO> {
    @Override
    public SqlFieldConditionDTO convert(final FieldCondDTO fieldCondDTO) {
        SqlFieldConditionDTO sqlFieldConditionDTO = new SqlFieldConditionDTO();
        sqlFieldConditionDTO.setStatus(Status.VALID);
        // The field id is parsed into a Long here, so an id that is not numeric stops the
        // conversion with an exception.
        sqlFieldConditionDTO.setSqlFieldId(Long.valueOf(fieldCondDTO.getFieldId()));

        sqlFieldConditionDTO.setDataRelation(ConverterUtil.convertRuleCondRelation(fieldCondDTO.getNextRelation()));
        sqlFieldConditionDTO.setDataOperation(ConverterUtil.convertOperation(fieldCondDTO.getOperator()));
        // This must run after setDataOperation, because the value conversion reads back the
        // already-converted operation rather than the raw operator.
        sqlFieldConditionDTO.setTargetValue(ConverterUtil.convertValue(sqlFieldConditionDTO.getDataOperation(), fieldCondDTO.getValue()));
        return sqlFieldConditionDTO;
    }
}
