package com.zendalia.service.entity;

/**
 * Role data of a level-up report; this store build reports none.
 */
public class LevelUpParams {
}
