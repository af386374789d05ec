// Stands in for Amazon DynamoDB (us-east-1): runs dynalite (in memory) on its own loopback port,
// creates the app's 16 tables with their lastWrittenDate-index, forwards the app's DynamoDB requests
// to it unchanged, and gives the ERP side put/query helpers on plain JS objects.
'use strict';

const http = require('http');
const crypto = require('crypto');
const dynalite = require('dynalite');

// Table -> the hash key the app queries lastWrittenDate-index on (DynamoDB.java getList /
// getSchoolData / getBatchData). Range key lastWrittenDate (N); hash keys S.
const TABLES = {
    AFNotificationTableLive: 'userId',
    EdusenseCommentLiveV2: 'userId',
    AFAttendanceTableLive: 'userId',
    AFPeriodAttendanceTableLive: 'userId',
    AttendanceGraphLiveV2: 'userId',
    FeesTableLiveV2: 'userId',
    AFUserUpdatesTableLive: 'userId',
    AFPaymentHistoryTableLive: 'userId',
    NewsLiveV2: 'schoolId',
    AFSchoolNotificationTableLive: 'schoolId',
    AFSchoolSettingTableLive: 'schoolId',
    AFBatchAttendanceTableLive: 'batchId',
    AFActivityTableLive: 'batchId',
    AFClassPeriodAttendanceTableLive: 'batchId',
    AFBatchNotificationTableLive: 'batchId',
    AFBatchSettingTableLive: 'batchId'
};

// Primary key of every table: one string attribute the server sets on each item it writes.
const ITEM_KEY = 'stubKey';

// Plain value -> AttributeValue: string S, number N, boolean BOOL, null NULL, array L, object M.
function toAttr(v) {
    if (v === null || v === undefined) return { NULL: true };
    if (typeof v === 'string') return { S: v };
    if (typeof v === 'number') return { N: String(v) };
    if (typeof v === 'boolean') return { BOOL: v };
    if (Array.isArray(v)) return { L: v.map(toAttr) };
    if (typeof v === 'object') return { M: toItem(v) };
    throw new Error('no DynamoDB type for ' + typeof v);
}

function toItem(obj) {
    const item = {};
    for (const k of Object.keys(obj)) if (obj[k] !== undefined) item[k] = toAttr(obj[k]);
    return item;
}

function fromAttr(a) {
    if ('S' in a) return a.S;
    if ('N' in a) return Number(a.N);
    if ('BOOL' in a) return a.BOOL;
    if ('NULL' in a) return null;
    if ('L' in a) return a.L.map(fromAttr);
    if ('M' in a) return fromItem(a.M);
    if ('SS' in a) return a.SS;
    if ('NS' in a) return a.NS.map(Number);
    return a;
}

function fromItem(item) {
    const obj = {};
    for (const k of Object.keys(item)) obj[k] = fromAttr(item[k]);
    return obj;
}

class Dynamo {
    constructor(log) {
        this.log = log;
        this.port = 0;
        this.server = null;
    }

    async start() {
        this.server = dynalite({ createTableMs: 0, deleteTableMs: 0, updateTableMs: 0 });
        await new Promise((resolve, reject) => {
            this.server.once('error', reject);
            this.server.listen(0, '127.0.0.1', resolve);
        });
        this.port = this.server.address().port;
        for (const table of Object.keys(TABLES)) {
            const hash = TABLES[table];
            await this.call('CreateTable', {
                TableName: table,
                AttributeDefinitions: [
                    { AttributeName: ITEM_KEY, AttributeType: 'S' },
                    { AttributeName: hash, AttributeType: 'S' },
                    { AttributeName: 'lastWrittenDate', AttributeType: 'N' }
                ],
                KeySchema: [{ AttributeName: ITEM_KEY, KeyType: 'HASH' }],
                BillingMode: 'PAY_PER_REQUEST',
                GlobalSecondaryIndexes: [{
                    IndexName: 'lastWrittenDate-index',
                    KeySchema: [
                        { AttributeName: hash, KeyType: 'HASH' },
                        { AttributeName: 'lastWrittenDate', KeyType: 'RANGE' }
                    ],
                    Projection: { ProjectionType: 'ALL' }
                }]
            });
        }
    }

    stop() {
        return new Promise(resolve => this.server ? this.server.close(() => resolve()) : resolve());
    }

    // One DynamoDB API call on dynalite (signed-looking headers; dynalite checks their form only).
    call(operation, body) {
        const payload = Buffer.from(JSON.stringify(body));
        const date = new Date().toISOString().replace(/[-:]|\.\d{3}/g, '');
        const headers = {
            'Content-Type': 'application/x-amz-json-1.0',
            'Content-Length': payload.length,
            'X-Amz-Target': 'DynamoDB_20120810.' + operation,
            'X-Amz-Date': date,
            'Authorization': 'AWS4-HMAC-SHA256 Credential=stub/' + date.substring(0, 8) +
                '/us-east-1/dynamodb/aws4_request, SignedHeaders=host;x-amz-date;x-amz-target, Signature=' + '0'.repeat(64)
        };
        return new Promise((resolve, reject) => {
            const req = http.request({ host: '127.0.0.1', port: this.port, method: 'POST', path: '/', headers }, res => {
                const chunks = [];
                res.on('data', c => chunks.push(c));
                res.on('end', () => {
                    const text = Buffer.concat(chunks).toString('utf8');
                    const json = text ? JSON.parse(text) : {};
                    if (res.statusCode !== 200) reject(new Error(operation + ': ' + text));
                    else resolve(json);
                });
            });
            req.on('error', reject);
            req.end(payload);
        });
    }

    // Writes one item given as a plain object (see toAttr). Its stubKey is kept if set, else made
    // from the table's hash key and the item's randomno (or a random id). Returns the stubKey.
    async put(table, obj) {
        const hash = TABLES[table];
        if (!hash) throw new Error('unknown table ' + table);
        const item = Object.assign({}, obj);
        if (!item[ITEM_KEY]) {
            item[ITEM_KEY] = item[hash] + '#' + (item.randomno || crypto.randomBytes(8).toString('hex'));
        }
        await this.call('PutItem', { TableName: table, Item: toItem(item) });
        return item[ITEM_KEY];
    }

    // Items (plain objects) of a table whose hash key equals id, written after `after` (ms).
    async query(table, id, after) {
        const hash = TABLES[table];
        const out = await this.call('Query', {
            TableName: table,
            IndexName: 'lastWrittenDate-index',
            KeyConditionExpression: '#h = :h AND lastWrittenDate > :t',
            ExpressionAttributeNames: { '#h': hash },
            ExpressionAttributeValues: { ':h': { S: String(id) }, ':t': { N: String(after || 0) } }
        });
        return (out.Items || []).map(fromItem);
    }

    // Passes an app request (already read into body) to dynalite and its answer back unchanged.
    forward(req, body, res) {
        const headers = Object.assign({}, req.headers);
        delete headers['proxy-connection'];
        delete headers['connection'];
        delete headers['expect'];
        headers['content-length'] = body.length;
        const up = http.request({ host: '127.0.0.1', port: this.port, method: req.method, path: '/', headers }, upRes => {
            res.writeHead(upRes.statusCode, upRes.headers);
            upRes.pipe(res);
        });
        up.on('error', e => {
            this.log('dynamodb forward failed: ' + e.message);
            res.writeHead(500, { 'Content-Type': 'application/x-amz-json-1.0' });
            res.end(JSON.stringify({ __type: 'com.amazonaws.dynamodb.v20120810#InternalServerError', message: e.message }));
        });
        up.end(body);
    }
}

module.exports = { Dynamo, TABLES, toItem, fromItem };
