/*
 * Wraps Redis string commands on a Jedis pool for plain get, timed set and delete. Each call
 * borrows one connection, and try-with-resources returns it to the pool when the call ends, even
 * if the command throws.
 */
package com.hk.base.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * redis服务
 */
@Service("redisService")
public class RedisService {

    @Autowired
    private JedisPool jedisPool;

    public String get(String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.get(key);
        }
    }

    public String setex(String key, String value, int seconds) {
        try (Jedis jedis = jedisPool.getResource()) {
            // Jedis takes the expiry before the value, so the arguments are reordered here.
            return jedis.setex(key, seconds, value);
        }
    }

    public Long del(String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.del(key);
        }
    }

    public JedisPool getJedisPool() {
        return jedisPool;
    }
}
