package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

class ConversionTypeOrdinals {
	static final int[] ordinalMap;
	static {
		
		ordinalMap = new int[BTStringConverter.ConversionType.values().length];
	
			try {
				ordinalMap[BTStringConverter.ConversionType.NAME
					.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				ordinalMap[BTStringConverter.ConversionType.ID
					.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				ordinalMap[BTStringConverter.ConversionType.TYPE
					.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				ordinalMap[BTStringConverter.ConversionType.COMPONENT
					.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				ordinalMap[BTStringConverter.ConversionType.MATCH_CRITERIA_TYPE
					.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				ordinalMap[BTStringConverter.ConversionType.MATCH_CRITERIA_VALUE
					.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}

	}
}
