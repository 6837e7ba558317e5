package command

/**
 * The battery's extended-life-mode (ELM) requests under the names the battery controller uses.
 */
internal typealias BatteryChargingGetCommand = shrimp.ELMChargingGetCommand
internal typealias BatteryChargingSetCommand = shrimp.ElmChargingSetSession
internal typealias BatteryHistoryTimeCommand = shrimp.ELMHistoryTimeCommand
internal typealias BatteryHistoryGetCommand = shrimp.ELMHistoryInfoCommand
internal typealias BatteryLoggedGetCommand = shrimp.ELMSLoggedGetCommand
