/*
 * Stores each player's token balance in a MySQL table named tokens, keyed by the UUID packed into
 * 16 binary bytes. Every public database operation borrows a connection from the plugin's hikari
 * pool and hands it, with its statement and result set, to close in a finally block. addTokens and
 * removeTokens read the current balance over the same connection through the private getTokens
 * before writing the new one. convertUniqueId and convertBinaryStream translate between UUID
 * objects and the byte form used in queries and results.
 */
package com.qualetix.tokensplus.sql;

import com.qualetix.tokensplus.TokensPlus;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class MySQLHelper {
    private final TokensPlus plugin;

    public MySQLHelper(TokensPlus plugin){
        this.plugin = plugin;
    }

    /**
     * Unlike the other operations, this one lets an SQLException reach the caller, so a failure to
     * create the table is not swallowed.
     */
    public void createTokensTable() throws SQLException {
        Connection connection = null;
        PreparedStatement ps = null;
        try{
            connection = plugin.hikari.getConnection();
            ps = connection.prepareStatement("CREATE TABLE IF NOT EXISTS tokens (UUID BINARY(16), TOKENS INT(100), PRIMARY KEY (UUID))");
            ps.executeUpdate();
        } finally {
            close(connection, ps, null);
        }
    }

    /**
     * Any matching row counts; a query failure is printed and reported as false.
     */
    public boolean playerExistsInTable(UUID uuid){
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet result = null;
        try{
            connection = plugin.hikari.getConnection();
            ps = connection.prepareStatement("SELECT * FROM tokens WHERE UUID=?");
            ps.setBinaryStream(1, convertUniqueId(uuid));
            result = ps.executeQuery();
            if(result.next()){
                return true;
            }
            return false;
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            close(connection, ps, result);
        }
        return false;
    }

    public void createPlayer(UUID uuid){
        Connection connection = null;
        PreparedStatement ps = null;
        try{
            // A player already in the table keeps the stored balance; only a new row gets the
            // configured config.defaultTokenAmount.
            if(playerExistsInTable(uuid)){
                return;
            }
            connection = plugin.hikari.getConnection();
            ps = connection.prepareStatement("INSERT tokens (UUID,TOKENS) VALUES (?,?)");
            ps.setBinaryStream(1, convertUniqueId(uuid));
            ps.setInt(2, plugin.getConfig().getInt("config.defaultTokenAmount"));
            ps.executeUpdate();
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            close(connection, ps, null);
        }
    }

    /**
     * A missing row and a failed query both return 0, so callers cannot tell them apart.
     */
    public int getTokens(UUID uuid){
        Connection connection = null;
        try{
            connection = plugin.hikari.getConnection();
            return getTokens(connection, uuid);
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            close(connection, null, null);
        }
        return 0;
    }

    /**
     * The balance over the caller's connection, 0 for a missing row. Unlike getTokens, a failed
     * query throws, so addTokens and removeTokens do not store a balance counted from 0.
     */
    private int getTokens(Connection connection, UUID uuid) throws SQLException {
        PreparedStatement ps = null;
        ResultSet result = null;
        try{
            ps = connection.prepareStatement("SELECT TOKENS FROM tokens WHERE UUID=?");
            ps.setBinaryStream(1, convertUniqueId(uuid));
            result = ps.executeQuery();
            return result.next() ? result.getInt("TOKENS") : 0;
        } finally {
            close(null, ps, result);
        }
    }

    /**
     * Only updates an existing row; for a UUID with no row the update matches nothing, so
     * createPlayer must run first.
     */
    public void setTokens(UUID uuid, int amount){
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = plugin.hikari.getConnection();
            ps = connection.prepareStatement("UPDATE tokens SET TOKENS=? WHERE UUID=?");
            ps.setInt(1, amount);
            ps.setBinaryStream(2, convertUniqueId(uuid));
            ps.executeUpdate();
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            close(connection, ps, null);
        }
    }

    /**
     * Like setTokens, this only changes an existing row; a negative amount lowers the balance
     * without the floor that removeTokens applies.
     */
    public void addTokens(UUID uuid, int amount){
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = plugin.hikari.getConnection();
            ps = connection.prepareStatement("UPDATE tokens SET TOKENS=? WHERE UUID=?");
            // The current balance is read over this connection before this update runs, e.g.
            // 10 + 5 stores 15. If the read fails, nothing is written.
            ps.setInt(1, (getTokens(connection, uuid) + amount));
            ps.setBinaryStream(2, convertUniqueId(uuid));
            ps.executeUpdate();
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            close(connection, ps, null);
        }
    }

    public void removeTokens(UUID uuid, int amount){
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = plugin.hikari.getConnection();
            // If the read fails, nothing is written.
            int currentTokenAmount = getTokens(connection, uuid);
            int newTokenAmount = currentTokenAmount - amount;
            // The balance is clamped at zero, e.g. 3 - 5 stores 0 rather than -2.
            if(newTokenAmount < 0){
                newTokenAmount = 0;
            }
            ps = connection.prepareStatement("UPDATE tokens SET TOKENS=? WHERE UUID=?");
            ps.setInt(1, newTokenAmount);
            ps.setBinaryStream(2, convertUniqueId(uuid));
            ps.executeUpdate();
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            close(connection, ps, null);
        }
    }

    public ArrayList<String> getTopTenTokenBalancesWithName(){
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet result = null;
        final ArrayList<String> topTenBalancesWithName = new ArrayList<>();
        try {
            connection = plugin.hikari.getConnection();
            // Rows come highest balance first, at most ten; ties follow whatever order the
            // database returns.
            ps = connection.prepareStatement("SELECT * FROM tokens ORDER BY TOKENS DESC LIMIT 10");
            result = ps.executeQuery();
            while(result.next()){
                // Columns are read by position, so this relies on SELECT * returning UUID then
                // TOKENS as the table was created.
                String playerName = getPlayerName(result.getBinaryStream(1));
                int tokenBalance = result.getInt(2);
                // Each entry is the name, a colon and the balance, e.g. a balance of 250 ends in
                // :250.
                topTenBalancesWithName.add(playerName + ":" + tokenBalance);
            }
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            close(connection, ps, result);
        }
        return topTenBalancesWithName;
    }

    /**
     * Each resource is closed on its own and close failures are ignored, so one failing close does
     * not stop the others; null arguments are skipped.
     */
    public void close(Connection conn, PreparedStatement ps, ResultSet res){
        if(conn != null){
            try{
                conn.close();
            } catch (SQLException e){

            }
        }
        if(ps != null){
            try{
                ps.close();
            } catch (SQLException e){

            }
        }
        if(res != null){
            try{
                res.close();
            } catch (SQLException e){

            }
        }
    }

    /**
     * The name comes from the server's offline-player record for the decoded UUID; any exception
     * prints its trace and yields an empty string.
     */
    public String getPlayerName(InputStream uuidBinary){
        final UUID playerUUID = convertBinaryStream(uuidBinary);
        try {
            OfflinePlayer player = Bukkit.getOfflinePlayer(playerUUID);
            return player.getName();
        } catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the most significant 64 bits then the least significant, big-endian, giving the 16
     * bytes stored in the BINARY(16) column.
     */
    public InputStream convertUniqueId(UUID uuid){
        byte[] bytes = new byte[16];
        ByteBuffer.wrap(bytes)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits());
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Reverses convertUniqueId: reads the bytes into a 16-byte buffer, flips it for reading and
     * rebuilds the UUID from two longs in the same order. An IOException while reading returns
     * null.
     */
    public UUID convertBinaryStream(InputStream stream){
        ByteBuffer buffer = ByteBuffer.allocate(16);
        try {
            buffer.put(ByteStreams.toByteArray(stream));
            buffer.flip();
            return new UUID(buffer.getLong(), buffer.getLong());
        } catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }
}
