// Stand-in for the app's backend web service (https://backend.example/admin/web-service/<path>) and for
// the Vimeo API lookup (GET /videos/{id}), for local runs and tests only; it is not the real service.
// Run: node stubs/backend/server.js [port]   (default 8093, 0 = a free port). Listens on 127.0.0.1 only
// and prints one line "listening on http://127.0.0.1:<port>" when ready.
// Seed data: data.json beside this file. All state (tokens, likes, progress, logs, test attempts,
// searches, orders, outgoing mails) lives in memory and starts fresh at each start.
// Placeholder media (PNG, PDF, MP3, HLS playlist + MPEG-TS segment) are generated here, not stored.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const { URL } = require('url');

const CLIENT_ID = 'dunlopillo-app';
const TOKEN_TTL = 3600;
const NOT_ACTIVE = 'Utente non ancora attivo';
const NO_USER = 'Utente non trovato';
const MATTRESSES = ['Lattice', 'Memory', 'Molle'];
const BASES = ['Maglie', 'Doghe', 'Base rigida'];
const SLEEP = ['Supino', 'Di fianco', 'Qualsiasi'];

const db = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
Object.assign(db, { tokens: new Map(), favourites: new Set(), logs: [], attempts: [],
  progress: new Map(db.progress.map(p => [`${p.userid}|${p.lessonid}`, { seconds: p.seconds, complete: p.complete, date: null }])),
  searches: [], outbox: [], orderList: [], ids: { item: 0, detail: 0 } });

/* ---------------------------------------------------------------- helpers */

const str = v => (v === undefined || v === null ? '' : String(v));
const same = (a, b) => str(a).trim() !== '' && str(a).trim() === str(b).trim();
const has = (text, q) => !str(q).trim() || str(text).toLowerCase().includes(str(q).trim().toLowerCase());
const fail = message => ({ success: false, message });
const pad = n => String(n).padStart(2, '0');
const fmtDate = d => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
const parseDate = s => new Date(str(s).replace(' ', 'T'));
const num = v => Number(str(v).trim().replace(',', '.'));
const money = n => Number(n).toFixed(2);

const userOf = id => db.users.find(u => same(u.userid, id));
const byEmail = e => db.users.find(u => u.email.toLowerCase() === str(e).trim().toLowerCase());
const courseOf = id => db.courses.find(c => same(c.trainingid, id));
const lessonOf = id => db.courses.flatMap(c => c.lessons).find(l => same(l.lessonid, id));
const testOf = id => db.tests.find(t => same(t.testid, id));
const folderOf = id => db.folders.find(f => same(f.categoryid, id));
const fileOf = id => db.files.find(f => same(f.fileid, id));
const productOf = id => db.products.find(p => same(p.productid, id));

const favKey = (u, type, id) => `${u.userid}|${type}|${id}`;
const liked = (u, type, id) => (db.favourites.has(favKey(u, type, id)) ? '1' : '0');
const progressOf = (u, l) => db.progress.get(`${u.userid}|${l.lessonid}`);

/** "HH:MM:SS" (hours uncapped) or plain seconds -> integer seconds, null when unreadable. */
function toSeconds(v) {
  const m = /^(\d+):([0-5]?\d):([0-5]?\d)$/.exec(str(v).trim());
  if (m) return Number(m[1]) * 3600 + Number(m[2]) * 60 + Number(m[3]);
  return /^\d+$/.test(str(v).trim()) ? Number(v) : null;
}
const clock = s => (s >= 3600 ? `${Math.floor(s / 3600)}:${pad(Math.floor(s / 60) % 60)}:${pad(s % 60)}` : `${pad(Math.floor(s / 60))}:${pad(s % 60)}`);
function courseDuration(c) {
  const min = Math.round(c.lessons.reduce((t, l) => t + l.duration_seconds, 0) / 60);
  return min >= 60 ? `${Math.floor(min / 60)} h ${pad(min % 60)} min` : `${min} min`;
}

function addLog(userid, page, action, type, previous) {
  const logid = db.logs.length + 1;
  db.logs.push({ logid, userid: userid || null, page, action, type, previous: previous === undefined ? null : previous, date: fmtDate(new Date()) });
  return logid;
}
function mail(to, subject, body) {
  db.outbox.push({ mailid: db.outbox.length + 1, to, subject, body, date: fmtDate(new Date()) });
}

/* ---------------------------------------------------------------- JSON shapes the app reads */

const categoryItem = (c, o) => ({ categoryid: str(c.categoryid), companyIdFk: str(db.companyid), name: c.name, photo: o.abs(c.photo) });

function courseItem(c, u, o) {
  return { trainingid: str(c.trainingid), photo: o.abs(c.photo), title: c.title, categoryidfk: str(c.categoryidfk),
    trainingtypeidfk: str(c.trainingtypeidfk), lezioni: str(c.lessons.length), like: liked(u, 'Corso', c.trainingid), duration: courseDuration(c) };
}
function courseProgress(c, u) {
  const done = c.lessons.filter(l => (progressOf(u, l) || {}).complete === 1).length;
  return { done, percent: Math.round((done * 100) / c.lessons.length) };
}

const subFolders = f => db.folders.filter(x => same(x.parent, f.categoryid));
const filesIn = f => db.files.filter(x => same(x.folder, f.categoryid));
const countFiles = f => filesIn(f).length + subFolders(f).reduce((t, s) => t + countFiles(s), 0);
const folderMatches = (f, q) => has(f.name, q) || filesIn(f).some(x => has(x.title, q)) || subFolders(f).some(s => folderMatches(s, q));
const folderItem = (f, o) => ({ categoryid: str(f.categoryid), companyIdFk: str(db.companyid),
  categoryIdFk: f.parent === null ? null : str(f.parent), name: f.name, photo: o.abs(f.photo), files: countFiles(f) });

function fileItem(f, u, o) {
  const kb = Math.max(1, Math.round(media(f.file.slice(6)).length / 1024));
  return { fileid: str(f.fileid), title: f.title, photo: o.abs(f.photo), attachment: o.abs(f.file), date: f.date, status: '1',
    categoryIdFk: str(f.folder), companyIdFk: str(db.companyid), size: `${kb} KB`, like: liked(u, 'Documento', f.fileid) };
}

function productItem(p, o) {
  return { productid: str(p.productid), productcategoryidfk: str(p.productcategoryidfk), name: p.name,
    removable_topper: p.removable_topper, custom_size: p.custom_size, images: p.images.map(o.abs) };
}
const dimensionItem = d => ({ dimensionid: str(d.dimensionid), productidfk: str(d.productidfk), width: str(d.width),
  length: str(d.length), height: str(d.height), price: money(d.price) });

/** One order line from a request detail; a string is the reason it is refused. */
function orderLine(d) {
  const p = productOf(d.productidfk);
  const qty = Number(str(d.quantitative));
  if (!p) return 'Prodotto non trovato';
  if (!Number.isInteger(qty) || qty < 1 || qty > 99) return 'Quantità non valida';
  const line = { productidfk: p.productid, name: p.name, quantitative: qty };
  if (d.dimensionidfk !== undefined) {
    const dim = db.dimensions.find(x => same(x.dimensionid, d.dimensionidfk) && x.productidfk === p.productid);
    if (!dim) return 'Dimensione non disponibile per il prodotto';
    return Object.assign(line, { dimensionidfk: dim.dimensionid, width: str(dim.width), length: str(dim.length), height: str(dim.height), price: money(dim.price) });
  }
  if (p.custom_size !== '1') return 'Prodotto non disponibile su misura';
  const sizes = [d.width, d.length, d.height].map(str);
  if ((!sizes[0] && !sizes[1]) || sizes.some(s => s && !(num(s) > 0))) return 'Misure non valide';
  return Object.assign(line, { width: sizes[0], length: sizes[1], height: sizes[2], price: '0' });
}
function createOrder(u, price, details, date) {
  const lines = [];
  for (const d of Array.isArray(details) ? details : []) {
    const line = orderLine(d || {});
    if (typeof line === 'string') return line;
    lines.push(line);
  }
  if (!lines.length) return 'Ordine senza prodotti';
  if (!Number.isFinite(Number(price)) || Number(price) < 0) return 'Totale non valido';
  lines.forEach(l => { l.detailid = ++db.ids.detail; });
  // A zero total is sent as "0": the order list shows "--" for exactly that text.
  const total = Number(price) === 0 ? '0' : money(price);
  const order = { userorderid: db.orderList.length + 1, userid: u.userid, total, creation_date: date, lines };
  db.orderList.push(order);
  return order;
}

/** Mattresses of the chosen material for the bed base, the closest firmness to the sleeper's first. */
function recommend(material, base, sleep, imc) {
  let target = imc < 20 ? 1 : imc < 27 ? 2 : 3;
  if (sleep === 'Di fianco') target = Math.max(1, target - 1);
  const ofMaterial = db.products.filter(p => p.material === material);
  const fit = ofMaterial.filter(p => p.bases.includes(base));
  const score = p => Math.abs(p.firmness - target) * 2 + (sleep === 'Qualsiasi' || p.sleep.includes(sleep) ? 0 : 1);
  return (fit.length ? fit : ofMaterial).slice().sort((a, b) => score(a) - score(b)).slice(0, 3);
}

/* ---------------------------------------------------------------- endpoints */

/** Each returns the JSON object to send, or [status, object]. o.abs turns a data path into a URL on this server. */
const api = {
  'get-token'(b) {
    if (b.client_id !== CLIENT_ID) return [401, fail('Client non autorizzato')];
    const token = crypto.randomBytes(20).toString('hex');
    db.tokens.set(token, Date.now() + TOKEN_TTL * 1000);
    return { success: true, access_token: token, token_type: 'Bearer', expires_in: TOKEN_TTL };
  },

  login(b, o) {
    const u = byEmail(b.email);
    if (!u || u.password !== str(b.password)) return [401, fail('Email o password non corretti')];
    if (u.status !== 1) return fail(NOT_ACTIVE);
    const expiry = parseDate(u.expired_date);
    if (expiry <= new Date()) return fail(`Abbonamento scaduto il ${u.expired_date.slice(0, 10).split('-').reverse().join('-')}`);
    const days = Math.ceil((expiry - Date.now()) / 864e5);
    const data = { userid: u.userid, name: u.name, photo: o.abs(u.photo), surname: u.surname, email: u.email,
      passwd: crypto.createHash('sha256').update(u.password).digest('hex'), company_role: u.company_role, prefix: u.prefix,
      phone: u.phone, creation_date: u.creation_date, expired_date: u.expired_date, status: u.status, type: u.type,
      company: u.company, remaining_days_string: `Il tuo abbonamento scade tra ${days} giorni`, remaining_days: days };
    if (Array.isArray(u.discounts)) data.discounts = u.discounts;
    return { success: true, data, log: addLog(u.userid, 'Login', 'Accesso', 'L', b.log) };
  },

  'recover-password'(b) {
    const u = byEmail(b.email);
    if (!u) return fail('Nessun account registrato con questa email');
    u.reset_code = crypto.randomBytes(6).toString('hex');
    mail(u.email, 'Recupero password', `Per impostare una nuova password usa il codice ${u.reset_code}.`);
    return { success: true };
  },

  'send-mail-registration'(b) {
    const u = byEmail(b.email);
    if (!u) return fail('Nessun account registrato con questa email');
    if (u.status === 1) return fail('Account già attivo');
    mail(u.email, 'Conferma la tua registrazione', `Ciao ${u.name}, conferma la registrazione per attivare il tuo account.`);
    return { success: true };
  },

  'get-home'(b, o, u) {
    const filter = str(b.training_filter).trim();
    return { success: true,
      categorie: db.course_categories.filter(c => has(c.name, b.search)).map(c => categoryItem(c, o)),
      corsi: db.courses.filter(c => has(c.title, b.search) && (!filter || same(c.categoryidfk, filter))).map(c => courseItem(c, u, o)),
      documenti: db.folders.filter(f => f.parent === null && folderMatches(f, b.search)).map(f => folderItem(f, o)),
      lista_categorie: db.course_categories.map(c => ({ categoryid: str(c.categoryid), name: c.name })) };
  },

  'get-trainings'(b, o, u) {
    const cat = str(b.categoryid).trim();
    return { success: true, corsi: db.courses.filter(c => has(c.title, b.search) && (!cat || same(c.categoryidfk, cat))).map(c => courseItem(c, u, o)) };
  },

  'get-user-trainings'(b, o, u) {
    const res = { success: true, completati: [], da_completare: [] };
    for (const c of db.courses) {
      if (!c.lessons.some(l => progressOf(u, l)) || !has(c.title, b.search)) continue;
      const p = courseProgress(c, u);
      const item = { trainingid: str(c.trainingid), photo: o.abs(c.photo), title: c.title, duration: courseDuration(c),
        like: liked(u, 'Corso', c.trainingid), lezioni: str(c.lessons.length), completati: str(p.done), percentuale: p.percent, categoryidfk: str(c.categoryidfk) };
      (p.done === c.lessons.length ? res.completati : res.da_completare).push(item);
    }
    return res;
  },

  'get-categories'(b, o) {
    return { success: true, documenti: db.folders.filter(f => f.parent === null && folderMatches(f, b.search)).map(f => folderItem(f, o)) };
  },

  'get-category-detail'(b, o, u) {
    const f = folderOf(b.categoryid);
    if (!f) return fail('Cartella non trovata');
    return { success: true, cartelle: subFolders(f).map(s => folderItem(s, o)), file: filesIn(f).map(x => fileItem(x, u, o)) };
  },

  'get-favorite'(b, o, u) {
    return { success: true,
      corsi: db.courses.filter(c => liked(u, 'Corso', c.trainingid) === '1' && has(c.title, b.search)).map(c => courseItem(c, u, o)),
      documenti: db.files.filter(f => liked(u, 'Documento', f.fileid) === '1' && has(f.title, b.search)).map(f => fileItem(f, u, o)) };
  },

  'set-like'(b, o, u) {
    const type = str(b.type), value = str(b.value);
    const target = type === 'Corso' ? courseOf(b.idfk) : type === 'Documento' ? fileOf(b.idfk) : null;
    if (!target || (value !== '0' && value !== '1')) return fail('Richiesta non valida');
    const key = favKey(u, type, target.trainingid || target.fileid);
    if (value === '1') db.favourites.add(key); else db.favourites.delete(key);
    return { success: true, idfk: str(b.idfk), type, like: value };
  },

  'get-training-detail'(b, o, u) {
    const c = courseOf(b.trainingid);
    if (!c) return Object.assign(fail('Corso non trovato'), { log: addLog(u.userid, 'Dettaglio Corso', 'Corso non trovato', 'C', b.log) });
    const capitoli = c.lessons.map((l, i) => {
      const p = progressOf(u, l) || { seconds: 0, complete: 0 };
      return { lessonid: str(l.lessonid), name: l.name, duration: clock(l.duration_seconds), lesson_type: l.lesson_type,
        stato_completamento: str(p.complete), trainingidfk: str(c.trainingid),
        url: l.lesson_type === '2' || l.lesson_type === '4' ? o.abs(l.url) : l.url,
        order: str(i + 1), seconds: str(p.seconds), duration_seconds: str(l.duration_seconds) };
    });
    const corso = { trainingid: str(c.trainingid), photo: o.abs(c.photo), title: c.title, duration: courseDuration(c), description: c.description,
      categoryidfk: str(c.categoryidfk), percentuale: courseProgress(c, u).percent, like: liked(u, 'Corso', c.trainingid), capitoli };
    return { success: true, corso, log: addLog(u.userid, `Dettaglio Corso ${c.title}`, 'Apertura Corso', 'C', b.log) };
  },

  'log-lesson'(b, o, u) {
    const l = lessonOf(b.idlesson);
    const seconds = toSeconds(b.seconds);
    if (!l) return fail('Lezione non trovata');
    if (seconds === null) return fail('Tempo non valido');
    const complete = Number(b.complete) === 1 ? 1 : 0;
    db.progress.set(`${u.userid}|${l.lessonid}`, { seconds, complete, date: fmtDate(new Date()) });
    return { success: true, seconds, complete,
      log: addLog(u.userid, `Lezione ${l.name}`, complete ? 'Lezione completata' : 'Avanzamento lezione', 'P', b.log) };
  },

  log(b, o, u) {
    return { success: true, log: addLog(u.userid, str(b.page), str(b.action), str(b.type), b.log) };
  },

  'get-test'(b) {
    const t = testOf(b.testid);
    if (!t) return fail('Test non trovato');
    return { success: true, test: {
      test: { testid: t.testid, name: t.name, description: t.description, order: t.order, min_score: t.min_score, numero_domande: t.questions.length },
      domande: t.questions.map((q, i) => ({ domandaid: q.domandaid, testo: q.testo, ordine: i + 1, tipo: q.tipo, testidfk: t.testid,
        risposte: q.answers.map((a, j) => ({ rispostaid: a.rispostaid, testo: a.testo, esatta: a.esatta, ordine: j + 1, domandaidfk: q.domandaid })) })) } };
  },

  'save-user-test'(b, o, u) {
    const t = testOf((b.test || {}).fatherIdFk);
    if (!t) return fail('Test non trovato');
    const chosen = (Array.isArray(b.domande) ? b.domande : []).map(d => Number((d || {}).rispostaIdFk));
    const right = new Set(t.questions.filter(q => q.answers.some(a => a.esatta === 1 && chosen.includes(a.rispostaid))).map(q => q.domandaid));
    const attempt = { attemptid: db.attempts.length + 1, userid: u.userid, testid: t.testid, answers: chosen,
      score: right.size, passed: right.size >= t.min_score, date: fmtDate(new Date()) };
    db.attempts.push(attempt);
    return { success: true, attemptid: attempt.attemptid, score: attempt.score, numero_domande: t.questions.length, min_score: t.min_score, passed: attempt.passed };
  },

  'get-products-categories'() {
    return { success: true, items: db.product_categories.map(c => ({ productcategoryid: str(c.productcategoryid), name: c.name })) };
  },

  'get-products'(b, o) {
    return { success: true, items: db.products.filter(p => same(p.productcategoryidfk, b.categoryid)).map(p => productItem(p, o)) };
  },

  'get-products-dimensions'(b) {
    const p = productOf(b.productid);
    if (!p) return fail('Prodotto non trovato');
    return { success: true, items: db.dimensions.filter(d => d.productidfk === p.productid).map(dimensionItem) };
  },

  'save-ideal-product'(b, o, u) {
    if (!MATTRESSES.includes(b.type_mattress) || !BASES.includes(b.type_bed_base)) return fail('Tipo di materasso o di rete non valido');
    const items = Array.isArray(b.items) ? b.items : [];
    if (items.length !== (str(b.double_mattress) === '1' ? 2 : 1)) return fail('Dati delle persone incompleti');
    const chosen = (Array.isArray(b.productid) ? b.productid : []).map(productOf);
    if (chosen.includes(undefined)) return fail('Prodotto non trovato');
    const search = { idealproductid: db.searches.length + 1, userid: u.userid, age: str(b.age), type_mattress: b.type_mattress,
      type_bed_base: b.type_bed_base, double_mattress: str(b.double_mattress), name: str(b.name), surname: str(b.surname),
      phone: str(b.phone), email: str(b.email), productid: chosen.map(p => p.productid), items: [], date: fmtDate(new Date()) };
    for (const it of items.slice().sort((a, c) => Number(a.zone) - Number(c.zone))) {
      const weight = num(it.weight), height = num(it.height);
      if (!(weight > 0) || !(height > 0) || !SLEEP.includes(it.type_sleep)) return fail('Peso, altezza o abitudine non validi');
      const imc = Math.round((weight / (height * height)) * 10) / 10;
      search.items.push({ itemid: ++db.ids.item, zone: Number(it.zone), weight: str(it.weight), height: str(it.height), type_sleep: it.type_sleep, imc,
        products: recommend(b.type_mattress, b.type_bed_base, it.type_sleep, imc).map(p => p.productid) });
    }
    db.searches.push(search);
    if (chosen.length) {
      mail(search.email || u.email, 'La tua ricerca del prodotto ideale',
        `Materasso ${search.type_mattress} su ${search.type_bed_base}. Prodotti scelti: ${chosen.map(p => p.name).join(', ')}.`);
    }
    return { success: true, data: { idealproductid: str(search.idealproductid), items: search.items.map(it => ({
      idealproductidfk: str(search.idealproductid), zone: str(it.zone), weight: it.weight, height: it.height, type_sleep: it.type_sleep,
      imc: it.imc.toFixed(1), itemid: str(it.itemid), products: it.products.map(id => productItem(productOf(id), o)) })) } };
  },

  'save-order-product'(b, o, u) {
    const order = createOrder(u, b.price, b.details, fmtDate(new Date()));
    return typeof order === 'string' ? fail(order) : { success: true, userorderid: str(order.userorderid) };
  },

  'get-order-list'(b, o, u) {
    const mine = db.orderList.filter(x => x.userid === u.userid)
      .sort((x, y) => y.creation_date.localeCompare(x.creation_date) || y.userorderid - x.userorderid);
    return { success: true, order: mine.map(x => ({ userorderid: str(x.userorderid), total: x.total, creation_date: x.creation_date })) };
  },

  'get-order-detail'(b) {
    const order = db.orderList.find(x => same(x.userorderid, b.order));
    if (!order) return fail('Ordine non trovato');
    return { success: true, orders: order.lines.map(l => ({ detailid: str(l.detailid), name: l.name, quantitative: str(l.quantitative),
      price: l.price, height: l.height, length: l.length, width: l.width })) };
  },
};
/** Endpoints whose body names no user (the others refuse an unknown one); the key holding the user id. */
const NO_USER_NEEDED = ['get-token', 'login', 'recover-password', 'send-mail-registration', 'get-order-detail'];
const USER_KEY = { 'log-lesson': 'iduser', log: 'iduser', 'save-user-test': b => (b.test || {}).userIdFk };

/* ---------------------------------------------------------------- placeholder media */

const u32 = n => { const b = Buffer.alloc(4); b.writeUInt32BE(n >>> 0); return b; };
const CRC_TABLE = Array.from({ length: 256 }, (_, n) => { let c = n; for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1; return c >>> 0; });
const crc32 = buf => { let c = ~0; for (const x of buf) c = CRC_TABLE[(c ^ x) & 255] ^ (c >>> 8); return ~c >>> 0; };

/** 64x48 RGB PNG in diagonal stripes of a colour taken from the name (zlib stream with one stored block). */
function png(name, w = 64, h = 48) {
  const [r, g, bl] = crypto.createHash('md5').update(name).digest();
  const raw = Buffer.alloc((w * 3 + 1) * h);
  for (let y = 0; y < h; y++) {
    for (let x = 0; x < w; x++) {
      const k = (x + y) % 16 < 8 ? 1 : 0.75, i = y * (w * 3 + 1) + 1 + x * 3;
      raw[i] = r * k; raw[i + 1] = g * k; raw[i + 2] = bl * k;
    }
  }
  let a = 1, s = 0;
  for (const v of raw) { a = (a + v) % 65521; s = (s + a) % 65521; }
  const n = raw.length;
  const zlib = Buffer.concat([Buffer.from([0x78, 0x01, 0x01, n & 255, n >> 8, ~n & 255, (~n >> 8) & 255]), raw, u32((s << 16) | a)]);
  const chunk = (type, data) => Buffer.concat([u32(data.length), Buffer.from(type), data, u32(crc32(Buffer.concat([Buffer.from(type), data])))]);
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]),
    chunk('IHDR', Buffer.concat([u32(w), u32(h), Buffer.from([8, 2, 0, 0, 0])])), chunk('IDAT', zlib), chunk('IEND', Buffer.alloc(0))]);
}

/** One-page PDF showing the title. */
function pdf(title) {
  const t = title.normalize('NFD').replace(/[^\x20-\x7e]/g, '').replace(/[()\\]/g, '\\$&');
  const text = `BT /F1 18 Tf 56 780 Td (${t}) Tj /F1 11 Tf 0 -28 Td (Documento segnaposto del server locale.) Tj ET`;
  const objs = ['<< /Type /Catalog /Pages 2 0 R >>', '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
    '<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>',
    `<< /Length ${text.length} >>\nstream\n${text}\nendstream`, '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>'];
  let out = '%PDF-1.4\n';
  const offsets = objs.map((obj, i) => { const at = out.length; out += `${i + 1} 0 obj\n${obj}\nendobj\n`; return at; });
  const xref = out.length;
  out += `xref\n0 ${objs.length + 1}\n0000000000 65535 f \n${offsets.map(x => `${String(x).padStart(10, '0')} 00000 n \n`).join('')}`;
  out += `trailer\n<< /Size ${objs.length + 1} /Root 1 0 R >>\nstartxref\n${xref}\n%%EOF\n`;
  return Buffer.from(out, 'latin1');
}

/** Two seconds of silent MPEG-1 Layer III (128 kbit/s, 44.1 kHz, mono): 77 frames of 417 bytes. */
const FRAMES = 77;
function mp3() {
  const frame = Buffer.alloc(417);
  frame.set([0xff, 0xfb, 0x90, 0xc4]);
  return Buffer.concat(Array(FRAMES).fill(frame));
}

/** MPEG-TS segment (PAT, PMT, one MPEG-audio PES) carrying the given audio, for the HLS playlist. */
function ts(es) {
  const crcMpeg = bytes => { let c = ~0; for (const x of bytes) { c ^= x << 24; for (let k = 0; k < 8; k++) c = c & 0x80000000 ? (c << 1) ^ 0x04c11db7 : c << 1; } return c >>> 0; };
  const psi = s => Buffer.concat([Buffer.from([0, ...s]), u32(crcMpeg(s))]);
  const pat = psi([0x00, 0xb0, 0x0d, 0x00, 0x01, 0xc1, 0x00, 0x00, 0x00, 0x01, 0xf0, 0x00]);
  const pmt = psi([0x02, 0xb0, 0x12, 0x00, 0x01, 0xc1, 0x00, 0x00, 0xe1, 0x00, 0xf0, 0x00, 0x03, 0xe1, 0x00, 0xf0, 0x00]);
  const pts = 90000;
  const head = Buffer.from([0, 0, 1, 0xc0, 0, 0, 0x80, 0x80, 5, 0x21 | ((pts >> 29) & 0x0e), (pts >> 22) & 0xff,
    0x01 | ((pts >> 14) & 0xfe), (pts >> 7) & 0xff, 0x01 | ((pts << 1) & 0xfe)]);
  head.writeUInt16BE(8 + es.length, 4);
  const pes = Buffer.concat([head, es]);
  const packet = (pid, data, start, cc) => {
    const p = Buffer.alloc(188, 0xff);
    p[0] = 0x47; p[1] = (start ? 0x40 : 0) | (pid >> 8); p[2] = pid & 0xff;
    if (data.length >= 184) { p[3] = 0x10 | cc; data.copy(p, 4, 0, 184); return p; }
    p[3] = 0x30 | cc; p[4] = 183 - data.length;
    if (p[4]) p[5] = 0;
    data.copy(p, 188 - data.length);
    return p;
  };
  const out = [packet(0, pat, true, 0), packet(0x1000, pmt, true, 0)];
  for (let i = 0, cc = 0; i < pes.length; i += 184, cc = (cc + 1) & 15) out.push(packet(0x100, pes.subarray(i, i + 184), i === 0, cc));
  return Buffer.concat(out);
}

const SECONDS = (FRAMES * 1152) / 44100;
const TYPES = { png: 'image/png', pdf: 'application/pdf', mp3: 'audio/mpeg', m3u8: 'application/vnd.apple.mpegurl', ts: 'video/mp2t' };

/** Media the data points to ("media/<file>" strings, titled by their record) plus each video's playlist and segment. */
const mediaTitles = new Map();
(function collect(node, title) {
  if (typeof node === 'string') { if (/^media\/[\w.-]+$/.test(node)) mediaTitles.set(node.slice(6), title || node.slice(6)); return; }
  if (node && typeof node === 'object') for (const v of Object.values(node)) collect(v, node.title || node.name || title);
})(db);
for (const v of db.videos) { mediaTitles.set(`video-${v.id}.m3u8`, v.name); mediaTitles.set(`video-${v.id}.ts`, v.name); }

const mediaCache = new Map();
function media(name) {
  if (!mediaTitles.has(name)) return null;
  if (!mediaCache.has(name)) {
    const ext = path.extname(name).slice(1), title = mediaTitles.get(name);
    const make = { png: () => png(name), pdf: () => pdf(title), mp3, ts: () => ts(mp3()),
      m3u8: () => Buffer.from(`#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:${Math.ceil(SECONDS)}\n#EXT-X-MEDIA-SEQUENCE:0\n`
        + `#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:${SECONDS.toFixed(3)},\n${name.replace('.m3u8', '.ts')}\n#EXT-X-ENDLIST\n`) }[ext];
    mediaCache.set(name, make ? make() : null);
  }
  return mediaCache.get(name);
}

/* ---------------------------------------------------------------- HTTP */

function sendJson(res, status, obj) {
  const body = Buffer.from(JSON.stringify(obj));
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': body.length });
  res.end(body);
}

function sendMedia(req, res, buf, type) {
  const m = /^bytes=(\d*)-(\d*)$/.exec(req.headers.range || '');
  let start = 0, end = buf.length - 1, status = 200;
  if (m && (m[1] || m[2])) {
    start = m[1] ? Number(m[1]) : Math.max(0, buf.length - Number(m[2]));
    end = m[1] && m[2] ? Math.min(Number(m[2]), end) : end;
    if (start > end) { res.writeHead(416, { 'Content-Range': `bytes */${buf.length}` }); return res.end(); }
    status = 206;
  }
  const headers = { 'Content-Type': type, 'Content-Length': end - start + 1, 'Accept-Ranges': 'bytes' };
  if (status === 206) headers['Content-Range'] = `bytes ${start}-${end}/${buf.length}`;
  res.writeHead(status, headers);
  res.end(req.method === 'HEAD' ? undefined : buf.subarray(start, end + 1));
}

function validToken(req) {
  const m = /^Bearer\s+(\S+)$/i.exec(req.headers.authorization || '');
  const expiry = m && db.tokens.get(m[1]);
  return Boolean(expiry && expiry > Date.now());
}

function handleApi(req, res, name, o) {
  if (!api[name]) return sendJson(res, 404, fail('Servizio inesistente'));
  if (req.method !== 'POST') return sendJson(res, 405, fail('Usare POST'));
  if (name !== 'get-token' && !validToken(req)) return sendJson(res, 401, fail('Token non valido o scaduto'));
  const chunks = [];
  req.on('data', c => chunks.push(c));
  req.on('end', () => {
    let body;
    try { body = chunks.length ? JSON.parse(Buffer.concat(chunks).toString('utf8')) : {}; } catch (e) { body = null; }
    if (!body || typeof body !== 'object' || Array.isArray(body)) return sendJson(res, 400, fail('Richiesta JSON non valida'));
    let user;
    if (!NO_USER_NEEDED.includes(name)) {
      const key = USER_KEY[name] || 'userid';
      user = userOf(typeof key === 'function' ? key(body) : body[key]);
      if (!user) return sendJson(res, 200, fail(NO_USER));
    }
    try {
      const out = api[name](body, o, user);
      return Array.isArray(out) ? sendJson(res, out[0], out[1]) : sendJson(res, 200, out);
    } catch (e) {
      process.stderr.write(`${e.stack}\n`);
      return sendJson(res, 500, fail('Errore interno'));
    }
  });
}

const server = http.createServer((req, res) => {
  try {
    const url = new URL(req.url, 'http://localhost');
    const origin = `http://${req.headers.host || `127.0.0.1:${server.address().port}`}`;
    const o = { abs: p => (p ? `${origin}/${p}` : '') };
    const apiMatch = /^\/admin\/web-service\/([\w-]+)\/?$/.exec(url.pathname);
    if (apiMatch) return handleApi(req, res, apiMatch[1], o);
    if (req.method !== 'GET' && req.method !== 'HEAD') return sendJson(res, 405, fail('Metodo non ammesso'));
    const video = /^\/videos\/(\d+)\/?$/.exec(url.pathname);
    if (video) {
      if (!req.headers.authorization) return sendJson(res, 401, { error: 'Autenticazione richiesta' });
      const v = db.videos.find(x => x.id === video[1]);
      if (!v) return sendJson(res, 404, { error: 'Video non trovato' });
      return sendJson(res, 200, { uri: `/videos/${v.id}`, name: v.name, duration: v.duration, width: 640, height: 360,
        files: [{ quality: 'hls', width: 640, height: 360, link: o.abs(`media/video-${v.id}.m3u8`) }] });
    }
    const file = /^\/media\/([\w.-]+)$/.exec(url.pathname);
    const buf = file && media(file[1]);
    if (buf) return sendMedia(req, res, buf, TYPES[path.extname(file[1]).slice(1)]);
    return sendJson(res, 404, fail('Risorsa non trovata'));
  } catch (e) {
    process.stderr.write(`${e.stack}\n`);
    if (!res.headersSent) sendJson(res, 500, fail('Errore interno'));
  }
});

// Seed orders go through the same path as save-order-product.
for (const s of db.orders) {
  const order = createOrder(userOf(s.userid), s.price, s.details, s.creation_date);
  if (typeof order === 'string') throw new Error(`seed order: ${order}`);
}

const port = process.argv[2] === undefined ? 8093 : Number(process.argv[2]);
server.listen(port, '127.0.0.1', () => process.stdout.write(`listening on http://127.0.0.1:${server.address().port}\n`));
