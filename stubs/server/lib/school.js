// Stands in for the school ERP's records: reads the school data file (school.json) and builds from
// it what the ERP would hand out: users found by phone, the Cognito Sync profile datasets
// (edusenseNote and the settings datasets) and the DynamoDB items of settings and news.
'use strict';

const fs = require('fs');

const DAYS = ['Monday', 'Tuesday', 'Wednesday', 'Thursday', 'Friday', 'Saturday', 'Sunday'];

function digits(s) {
    return String(s == null ? '' : s).replace(/\D/g, '');
}

// "YYYY-MM-DD" -> seconds of that day's GMT midnight (the app's date stamps).
function dayStamp(date) {
    const m = /^(\d{4})-(\d{2})-(\d{2})$/.exec(date);
    if (!m) throw new Error('bad date ' + date + ' (want YYYY-MM-DD)');
    return Date.UTC(+m[1], +m[2] - 1, +m[3]) / 1000;
}

// "YYYY-MM-DD" or "YYYY-MM-DDTHH:MM" (UTC) -> epoch milliseconds.
function millis(date) {
    if (/^\d{4}-\d{2}-\d{2}$/.test(date)) return dayStamp(date) * 1000;
    const t = Date.parse(date + (/Z$/.test(date) ? '' : 'Z'));
    if (isNaN(t)) throw new Error('bad date ' + date);
    return t;
}

// "HH:MM" -> seconds from the start of the day.
function daySeconds(hhmm) {
    const m = /^(\d{1,2}):(\d{2})$/.exec(hhmm);
    if (!m) throw new Error('bad time ' + hhmm + ' (want HH:MM)');
    return (+m[1]) * 3600 + (+m[2]) * 60;
}

class School {
    constructor(file) {
        this.file = file;
        this.data = JSON.parse(fs.readFileSync(file, 'utf8'));
        const d = this.data;
        this.school = d.school;
        this.domain = d.xmppDomain || 'im.chat-service.example';
        this.batches = d.batches || [];
        this.students = d.students || [];
        this.users = [];
        for (const p of d.parents || []) this.users.push(Object.assign({ kind: 'parent' }, p));
        for (const p of d.teachers || []) this.users.push(Object.assign({ kind: 'teacher' }, p));
        for (const p of d.employees || []) this.users.push(Object.assign({ kind: 'employee' }, p));
        this.anonymous = new Map();   // phone digits -> made-up user with no school
        this.nextAnonymousId = 90001;
    }

    // ---- look-ups ----

    batch(batchId) {
        return this.batches.find(b => b.batchId === batchId);
    }

    student(userId) {
        return this.students.find(s => s.userId === userId);
    }

    user(userId) {
        return this.users.find(u => u.userId === userId) ||
            Array.from(this.anonymous.values()).find(u => u.userId === userId);
    }

    parentOf(studentId) {
        return this.users.find(u => (u.children || []).indexOf(studentId) >= 0);
    }

    isStaff(u) {
        return u.kind === 'teacher' || u.kind === 'employee';
    }

    // The person with this number, matched on digits: the contact number alone, or dial code plus
    // number (so "+91"/"91" and "9000000001", or "919000000001", all find the same person).
    findByPhone(dialCode, contactNo) {
        const dial = digits(dialCode), no = digits(contactNo);
        if (!no) return null;
        return this.users.find(u => {
            const uDial = digits(u.dialCode), uNo = digits(u.contactNo);
            if (uNo === no) return !dial || !uDial || dial === uDial;
            return uDial + uNo === no || uDial + uNo === dial + no;
        }) || null;
    }

    // The person with this number, or a user with no school (the app shows it as anonymous),
    // made once per number and kept while the server runs.
    findOrAddUser(dialCode, contactNo) {
        const found = this.findByPhone(dialCode, contactNo);
        if (found) return found;
        const key = digits(dialCode) + '/' + digits(contactNo);
        if (!this.anonymous.has(key)) {
            this.anonymous.set(key, {
                kind: 'anonymous', userId: String(this.nextAnonymousId++), fullName: '', name: '',
                dialCode: '+' + digits(dialCode), contactNo: digits(contactNo), emailId: '', gender: '', dob: null,
                address: ''
            });
        }
        return this.anonymous.get(key);
    }

    // ---- XMPP ids (accounts: <userId>@domain, password "pw-<userId>") ----

    jid(userId) {
        return userId ? userId + '@' + this.domain : 'null';
    }

    jPassword(userId) {
        return 'pw-' + userId;
    }

    schoolJid() {
        return 'school' + this.school.schoolId + '@' + this.domain;
    }

    batchJid(batchId) {
        return 'batch' + batchId + '@conference.' + this.domain;
    }

    supportJid() {
        return 'support@' + this.domain;
    }

    // ---- timetable ----

    // One batch's lectures by week day, as the app reads them
    // ({subject, start_Time, end_Time, teacherName, teacherId, slotId, batchId, subjectId, batchName}).
    batchTimeTable(batch, onlyTeacherId) {
        const table = {};
        (batch.periods || []).forEach((p, i) => {
            const subject = (batch.subjects || []).find(s => s.subjectId === p.subjectId) || {};
            if (onlyTeacherId && subject.teacherId !== onlyTeacherId) return;
            const teacher = this.user(subject.teacherId) || {};
            for (const day of p.days || []) {
                if (DAYS.indexOf(day) < 0) throw new Error('bad day ' + day);
                (table[day] = table[day] || []).push({
                    subject: subject.subjectName || '',
                    start_Time: daySeconds(p.start),
                    end_Time: daySeconds(p.end),
                    teacherName: teacher.fullName || '',
                    teacherId: subject.teacherId || '',
                    slotId: batch.batchId + '-' + (i + 1) + '-' + day.substring(0, 3),
                    batchId: batch.batchId,
                    subjectId: p.subjectId,
                    batchName: batch.batchName
                });
            }
        });
        for (const day of Object.keys(table)) table[day].sort((a, b) => a.start_Time - b.start_Time);
        return table;
    }

    // A teacher's lectures over all batches, by week day.
    teacherTimeTable(userId) {
        const table = {};
        for (const b of this.batches) {
            const t = this.batchTimeTable(b, userId);
            for (const day of Object.keys(t)) table[day] = (table[day] || []).concat(t[day]);
        }
        for (const day of Object.keys(table)) table[day].sort((a, b) => a.start_Time - b.start_Time);
        return table;
    }

    // ---- profile dataset entries ----

    childEntry(st) {
        const s = this.school, b = this.batch(st.batchId) || {};
        const teacher = b.classTeacherId ? this.user(b.classTeacherId) : null;
        const parent = this.parentOf(st.userId) || {};
        return {
            id: st.userId, batchName: b.batchName || '', fullName: st.fullName, schoolAddress: s.schoolAddress,
            schoolId: s.schoolId, teacherUserId: teacher ? teacher.userId : 'null', batchId: st.batchId,
            type: 'student', enabled: 'true', dob: st.dob ? String(millis(st.dob)) : 'null', picture: 'null',
            teacherName: teacher ? teacher.fullName : '', schoolContactNo: s.schoolContactNo,
            schoolName: s.schoolName, schoolEmailId: s.schoolEmailId, parentName: parent.fullName || '',
            parentEmailId: parent.emailId || '', gender: st.gender, rollNumber: st.rollNumber,
            name: st.firstName, schoolPrefix: s.schoolPrefix, b_jId: this.batchJid(st.batchId),
            t_jId: teacher ? this.jid(teacher.userId) : 'null', s_jId: this.schoolJid(),
            schoolPicture: s.schoolPicture
        };
    }

    // One entry per batch and subject the teacher teaches.
    teacherEntries(userId) {
        const s = this.school, list = [];
        for (const b of this.batches) {
            for (const sub of b.subjects || []) {
                if (sub.teacherId !== userId) continue;
                list.push({
                    id: b.batchId, batchName: b.batchName, type: 'batch', schoolId: s.schoolId,
                    schoolName: s.schoolName, enabled: 'true',
                    studentList: this.students.filter(st => st.batchId === b.batchId).map(st => ({
                        id: st.userId, fullName: st.fullName, firstName: st.firstName, enabled: 'true',
                        rollNumber: st.rollNumber, picture: 'null', middleName: st.middleName || '',
                        gender: st.gender, cardCode: st.cardCode || '',
                        p_jId: this.parentOf(st.userId) ? this.jid(this.parentOf(st.userId).userId) : 'null'
                    })),
                    b_jId: this.batchJid(b.batchId), s_jId: this.schoolJid(),
                    batchAdmin: String(b.classTeacherId === userId),
                    subjectId: sub.subjectId, subjectName: sub.subjectName
                });
            }
        }
        return list;
    }

    schoolEntry(u) {
        const s = this.school;
        return {
            schoolId: s.schoolId, schoolName: s.schoolName, schoolAddress: s.schoolAddress,
            schoolEmailId: s.schoolEmailId, schoolContactNo: s.schoolContactNo, schoolPicture: s.schoolPicture,
            schoolPrefix: s.schoolPrefix, schoolEnabled: 'true', userEnable: 'true',
            employeeInfo: {
                address: u.address || '', fullName: u.fullName, enable: 'true', employeeNo: u.employeeNo || '',
                dob: u.dob ? String(millis(u.dob)) : 'null', emailId: u.emailId || '', gender: u.gender || '',
                picture: 'null'
            }
        };
    }

    // The records of each Cognito Sync dataset the ERP writes for a user: {datasetName: {key: value}}.
    datasets(u) {
        const s = this.school;
        const anonymous = u.kind === 'anonymous';
        const staff = this.isStaff(u);
        const children = (u.children || []).map(id => this.student(id)).filter(Boolean);
        const teacher = staff ? this.teacherEntries(u.userId) : [];
        const edusenseNote = {
            userId: u.userId, mobileNo: digits(u.contactNo), fullName: u.fullName || '', enabled: 'true',
            schoolName: staff ? s.schoolName : 'null', schoolAddress: staff ? s.schoolAddress : 'null',
            schoolContactNo: staff ? s.schoolContactNo : 'null', schoolEmailId: staff ? s.schoolEmailId : 'null',
            schoolPicture: staff ? s.schoolPicture : 'null', schoolId: staff ? s.schoolId : 'null',
            dob: u.dob ? String(millis(u.dob)) : 'null', emailId: u.emailId || '', gender: u.gender || '',
            address: u.address || '', picture: 'null', userStatus: anonymous ? 'false' : 'true', profile: 'true',
            name: u.name || '', jId: this.jid(u.userId), jPassword: this.jPassword(u.userId),
            e_jId: staff ? this.jid(u.userId) : 'null', support_jId: this.supportJid(),
            periodAttendance: (s.settings && s.settings.periodAttendance) || 'false',
            child: JSON.stringify(children.map(st => this.childEntry(st))),
            teacher: JSON.stringify(teacher),
            school: JSON.stringify(staff ? [this.schoolEntry(u)] : [])
        };
        const settingChild = {
            child: JSON.stringify(children.map(st => ({
                id: st.userId, batchId: st.batchId, schoolId: s.schoolId,
                timeTable: this.batchTimeTable(this.batch(st.batchId) || {})
            })))
        };
        const multiBatchSetting = {
            timeTable: JSON.stringify(staff ? [{ schoolId: s.schoolId, timeTable: this.teacherTimeTable(u.userId) }] : [])
        };
        const seen = {};
        const settingBatch = {
            batch: JSON.stringify(teacher.filter(t => !seen[t.id] && (seen[t.id] = true)).map(t => ({
                batchId: t.id, batchName: t.batchName, schoolId: s.schoolId, batchAdmin: t.batchAdmin,
                timeTable: this.batchTimeTable(this.batch(t.id))
            })))
        };
        const settingEmployee = {
            employee: JSON.stringify(staff ? [{ schoolId: s.schoolId, employeeNo: u.employeeNo || '', type: u.kind }] : [])
        };
        return { edusenseNote, settingChild, multiBatchSetting, settingBatch, settingEmployee };
    }

    // ---- DynamoDB items (plain objects; strings become S, numbers N, booleans BOOL) ----

    settingsItem(now, own) {
        const st = Object.assign({}, this.school.settings || {}, own || {});
        const week = {};
        for (const day of DAYS) week[day] = !!(st.weekHoliday || {})[day];
        return {
            start: st.start ? String(dayStamp(st.start)) : '',
            end: st.end ? String(dayStamp(st.end)) : '',
            createdDate: now,
            lastWrittenDate: now,
            holidays: (st.holidays || []).map(h => ({
                title: h.title, notes: h.notes || '', status: 'true',
                startDate: dayStamp(h.start), endDate: dayStamp(h.end || h.start)
            })),
            weekHoliday: week,
            magicCardService: st.magicCardService || 'false'
        };
    }

    // {table: [items]} to load at start.
    dynamoItems(now) {
        const s = this.school, st = s.settings || {};
        const items = { AFSchoolSettingTableLive: [], AFBatchSettingTableLive: [], NewsLiveV2: [] };
        items.AFSchoolSettingTableLive.push(Object.assign({
            schoolId: s.schoolId, randomno: 'settings-' + s.schoolId, schoolPicture: s.schoolPicture,
            periodAttendance: st.periodAttendance || 'false', onlinePayment: st.onlinePayment || 'false'
        }, this.settingsItem(now)));
        for (const b of this.batches) {
            // a batch's own settings (week, holidays) and magicCardService override the school's
            items.AFBatchSettingTableLive.push(Object.assign({
                batchId: b.batchId, schoolId: s.schoolId, randomno: 'settings-' + b.batchId
            }, this.settingsItem(now, b.settings), b.magicCardService ? { magicCardService: b.magicCardService } : {}));
        }
        for (const n of this.data.news || []) {
            const from = this.user(n.fromUserId) || {};
            const published = millis(n.publishDate);
            items.NewsLiveV2.push({
                schoolId: n.schoolId || s.schoolId, randomno: 'news-' + n.newsId, newsId: n.newsId,
                title: n.title, description: n.description, publish: 'true', deleted: 'false',
                publishDate: published, creationDate: published, lastWrittenDate: now,
                commentCount: '0', likeCount: '0', commentUser: [], likeUser: [],
                fromUser: [{ id: Number(from.userId || 0), name: from.fullName || '', picture: 'null' }],
                coverFile: n.coverFile || [], files: n.files || []
            });
        }
        return items;
    }

    // Results (term report cards) of the school data, each with its dates in milliseconds.
    results(now) {
        const texts = this.files();
        return (this.data.results || []).map(r => ({
            resultId: r.resultId, stUserId: r.stUserId, term: r.term, schoolId: r.schoolId || this.school.schoolId,
            description: r.description || '',
            // a file put in the bucket at start (see files()) gets its real size
            files: (r.files || []).map(f => texts[f.sName] === undefined ? f
                : Object.assign({}, f, { size: String(Buffer.byteLength(texts[f.sName])) })),
            lastWrittenDate: now, creationDate: now
        }));
    }

    // Objects to put in the S3 bucket at start: {key: text}.
    files() {
        return this.data.files || {};
    }
}

module.exports = { School, digits };
